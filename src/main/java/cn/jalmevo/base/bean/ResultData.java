package cn.jalmevo.base.bean;

/**
 * The backend's answer envelope: whether the request succeeded, the error, and the data.
 */
public class ResultData<T> {
    private boolean succeed;
    private String errorCode;
    private String errorMsg;
    private T data;

    public boolean isSucceed() {
        return succeed;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }
}
