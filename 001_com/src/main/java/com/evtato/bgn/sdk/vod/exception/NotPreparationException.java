package com.evtato.bgn.sdk.vod.exception;

/**
 * It has the same three constructor forms as SdkBaseException.
 */
public class NotPreparationException extends SdkBaseException {

    /** serialVersionUID */
    private static final long serialVersionUID = 982464950075995261L;

    /**
     * コンストラクタ。
     * @param errCd エラーコード
     * @param errMsg エラーメッセージ
     */
    public NotPreparationException(String errCd, String errMsg)
    {
        super(errCd, errMsg);

        // The super constructor already sets these, so the fields keep the values passed in.
        this.errCd = errCd;
        this.errMsg = errMsg;
    }

    /**
     * コンストラクタ。
     * @param errCd エラーコード
     * @param errMsg errMassage
     * @param detailMessage detailMassage
     */
    public NotPreparationException(String errCd
            , String errMsg
            , String detailMessage)
    {
        // detailMessage becomes getMessage(), while errMsg stays separate in getErrMsg().
        super(errCd, errMsg, detailMessage);

        this.errCd = errCd;
        this.errMsg = errMsg;
    }

    /**
     * コンストラクタ。
     * @param errCd エラーコード
     * @param errMsg errMassage
     * @param detailMessage detailMassage
     * @param throwable throwable
     */
    public NotPreparationException(String errCd
            , String errMsg
            , String detailMessage
            , Throwable throwable)
    {
        // throwable becomes getCause().
        super(errCd, errMsg, detailMessage, throwable);

        this.errCd = errCd;
        this.errMsg = errMsg;
    }

}
