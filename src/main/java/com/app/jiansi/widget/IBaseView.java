/*
 * Lets shared logic drive a screen: show toasts, show or close a dialog, start a screen by class
 * name, and reach its Context.
 */
package com.app.jiansi.widget;

import android.content.Context;

import java.util.Map;

public interface IBaseView {
    void toastError(String msg);
    void toastSuccess(String msg);
    void showDialog(String msg, boolean isCancelable);
    void closeDialog();
    void startClass(String className, Map<String, String> map);
    Context getContext();
}
