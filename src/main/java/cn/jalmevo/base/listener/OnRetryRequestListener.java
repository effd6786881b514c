package cn.jalmevo.base.listener;

import android.view.View;

/**
 * Invoked to repeat a request, receiving the view that triggered it.
 */
public interface OnRetryRequestListener {
    /**
     * 重试
     *
     * @param view View
     */
    void onRetryRequest(View view);
}
