package cn.jalmevo.base.listener;

/**
 * Reports that an operation ended; false means it did not succeed.
 */
public interface OnCompleteListener {
    /**
     * 完成
     *
     * @param success 成功
     */
    void onComplete(boolean success);
}
