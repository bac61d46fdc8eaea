/* Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served: only the members the app calls. Not a rebuild of WeChat. */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
	public String transaction;
}
