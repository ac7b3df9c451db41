/*
 * Generic wrapper for a server reply: a payload of type T sits beside an int error code and an
 * error message string.
 */
package com.rentafen.android.api.response;

/**
 * @Description: 通用Reponse结果类
 */
public class HttpResponse<T> {
    private T datas;
    // 错误编码
    private int errorCode;

    // 错误提示
    private String errorMsg;

    public T getDatas() {
        return datas;
    }

    /**
     * Bean properties come from the accessor names, so this class exposes error_code and error_msg
     * rather than its field names.
     */
    public int getError_code() {
        return errorCode;
    }

    public String getError_msg() {
        return errorMsg;
    }

    public void setDatas(T datas) {
        this.datas = datas;
    }

    public void setError_code(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setError_msg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
