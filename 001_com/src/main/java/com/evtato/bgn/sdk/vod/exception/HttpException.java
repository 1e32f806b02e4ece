/*
 * Checked exception that carries an HTTP status code along with its message; the private
 * no-argument constructor means every instance is built with both.
 */
package com.evtato.bgn.sdk.vod.exception;

import java.io.Serializable;

/**
 * Http通信失敗時に発生する例外。
 *
 */
public class HttpException extends Exception implements Serializable {

    private static final long serialVersionUID = -4744429254219424170L;

    /** ステータスコード */
    private int statusCode;

    /**
     * @return HTTPステータスコード
     */
    public int getStatusCode()
    {
        // Stays as given at construction, since the class has no setter.
        return statusCode;
    }

    /**
     * Privateコンストラクタ。
     */
    private HttpException() {}

    /**
     * メッセージ,ステータスコード指定コンストラクタ。
     * @param msg メッセージ
     * @param statusCode ステータスコード
     */
    public HttpException(final String msg
            ,final int statusCode)
    {
        super(msg);
        this.statusCode = statusCode;
    }

}
