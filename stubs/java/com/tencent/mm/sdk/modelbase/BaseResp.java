/* Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served: only the members the app calls. Not a rebuild of WeChat. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
	public String transaction;

	public interface ErrCode {
		int ERR_OK = 0;
	}
}
