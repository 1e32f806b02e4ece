package com.evtato.bgn.sdk.vod.exception;

/**
 * SDK基底例外クラス。
 */
public class SdkBaseException extends java.lang.Exception {

    /**
	 * serialVersionUID.
	 */
    private static final long serialVersionUID = 1149792038137091124L;

    /**
     * The field is static and not final, so an assignment here changes the value for every reader.
     */
    public static String SUCCESS_CODE = "00";

	/** エラーコード */
	protected String errCd;

	/** エラーメッセージ */
	protected String errMsg;

	public String getErrCd() {
		return errCd;
	}

	public void setErrCd(String errCd) {
		this.errCd = errCd;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

    /** 返却URL */
    protected String returnUrl;

    /**
     * No constructor sets this, so it stays null until setReturnUrl is called.
     */
    public String getReturnUrl() {
        return returnUrl;
    }
    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

	/**
	 * コンストラクタ。
	 * @param errCd エラーコード
	 * @param errMsg エラーメッセージ
	 */
    public SdkBaseException(String errCd, String errMsg)
    {
        // No detail message is passed, so getMessage() returns null; the text is only in
        // getErrMsg().
        super();
        this.errCd = errCd;
        this.errMsg = errMsg;
    }

	/**
	 * コンストラクタ。
	 * @param errCd エラーコード
	 * @param errMsg errMassage
	 * @param detailMessage detailMassage
	 */
    public SdkBaseException(String errCd
                                , String errMsg
                                , String detailMessage)
    {
        // detailMessage becomes getMessage(), kept apart from errMsg.
        super(detailMessage);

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
    public SdkBaseException(String errCd
	                                , String errMsg
	                                , String detailMessage
	                                , Throwable throwable)
	{
		// throwable becomes getCause().
		super(detailMessage, throwable);

		this.errCd = errCd;
		this.errMsg = errMsg;
	}
}
