/*
 * Holds the app's server addresses as string constants built by concatenation: a scheme prefix,
 * then a host ending in a slash, then a version folder, then an endpoint path. Every piece is a
 * compile-time constant, so each full URL is fixed when compiled and is copied into any class that
 * reads it; after changing a value here, the classes using it must be rebuilt too. A few pages are
 * written out as whole literal addresses instead. The public fragments near the end let other code
 * put together the same paths from parts, while the private ones are visible only inside this
 * class.
 */
package com.selrora.chilli.constants;

public class URLs {
	public static final String URL_HTTP = "https://";
	  public static final String URL_HOST = URL_HTTP + "api.foodapp.example/";
		private static final String API_PARAME_VERIFY = "bind";
	/**
	 * In this class the v1.0 folder is used only by API_URL_RESTAURANT_OPTIONS. Every other
	 * endpoint built here sits under v2.2.
	 */
	public static final String URL_VERSION_V1_0 = URL_HOST + "v1.0/";
	public static final String URL_VERSION_V2 = URL_HOST + "v2/";
		/**
		 * This writes "v2.2/" inline instead of using URL_VERSION_V22, because that constant is
		 * declared further down. Naming it by its simple name in an initializer above its
		 * declaration is an illegal forward reference and will not compile. The result equals
		 * URL_VERSION_V22 + "misc/citys".
		 */
		public static final String API_URL_CITY_LIST = URL_HOST
				+ "v2.2/"+ "misc/citys";
		
		
	public static final String URL_VERSION_V22 = URL_HOST + "v2.2/";
		public static final String API_URL_RESTAURANT_DETAIL = URL_VERSION_V22
				+ "restaurant/detail/?id=";
		/**
		 * Some paths end in "/" and others do not. Each string is used exactly as written, so code
		 * that appends a further segment has to match the form it finds.
		 */
		public static final String API_URL_RESTAURANT_LIST = URL_VERSION_V22
				+ "restaurant/list/";
		public static final String API_URL_RESTAURANT_OPTIONS = URL_VERSION_V1_0
				+ "restaurant/options/";
		public static final String API_URL_USER_LOGIN = URL_VERSION_V22
				+ "user/wechat-signin";
		public static final String API_URL_SIGNIN = URL_VERSION_V22
				+ "restaurant/signin";
		public static final String API_URL_SEARCH_ASSOCIATE = URL_VERSION_V22
				+ "restaurant/suggestion";
		public static final String API_URL_REVIEW_CONTENT = URL_VERSION_V22
				+ "review/publish/content";
		public static final String API_URL_REVIEW_PHOTO = URL_VERSION_V22
				+ "review/publish/upload";
		public static final String API_URL_REVIEW_COMPETED = URL_VERSION_V22
				+ "review/publish/completed";
		public static final String API_URL_UNFOLLOW = URL_VERSION_V22
				+ "restaurant/unfollow";
		public static final String API_URL_FOLLOW = URL_VERSION_V22
				+ "restaurant/follow";
		public static final String API_URL_USERINFO = URL_VERSION_V22
				+ "profile/view";
		public static final String API_URL_PROFILE_REGISTER_GETCODE = URL_VERSION_V22
				+ "mobile/create";
		public static final String API_URL_FINDPASSWORD_GETCODE = URL_VERSION_V22
				+ "mobile/update";
		public static final String API_URL_PROFILE_VALIDATE = URL_VERSION_V22
				+ "mobile/validate";
		public static final String API_URL_PROFILE_REGISTER = URL_VERSION_V22
				+ "user/register";
		public static final String API_URL_PROFILE_VERIFY_OLDPASSWORD = URL_VERSION_V22
				+ "profile/valid_pw";
		public static final String API_URL_PROFILE_RESETPASSWORD = URL_VERSION_V22
				+ "profile/set_password";
		public static final String API_URL_PROFILE_UPLOADAVATAR = URL_VERSION_V22
				+ "profile/avatar";
		/**
		 * The two bind endpoints are different paths: "mobile/bind" and "profile/mobile/bind".
		 * They are not interchangeable.
		 */
		public static final String API_URL_MOBILE_VERIFY = URL_VERSION_V22
				+ "mobile/bind";
		public static final String API_URL_MOBILE_BIND = URL_VERSION_V22
				+ "profile/mobile/bind";
		/**
		 * This is a full address over https on a separate host, with a "#/tab/activities"
		 * fragment route for a web page. It does not follow URL_HOST or the version folders, so a
		 * host change above leaves it untouched.
		 */
		public static final String API_URL_LOCAL_ACTIVITY = "https://r.foodapp.example/appactivity/app.html#/tab/activities";
		/**
		 * Despite the LOCAL prefix, these four constants are ordinary API paths under the v2.2
		 * "topic/" folder on URL_HOST.
		 */
		public static final String API_URL_LOCAL_RESTAURANTDETAIL = URL_VERSION_V22
				+ "topic/detail";
		public static final String API_URL_LOCAL_RESTAURANTLIST = URL_VERSION_V22
				+ "topic/restaurant/list";
		public static final String API_URL_LOCAL_RESTAURANTRECOMMEND = URL_VERSION_V22
				+ "topic/recommend";
		public static final String API_URL_LOCAL_TOPICLIST = URL_VERSION_V22
				+ "topic/list";
		public static final String API_URL_MY_WAIT = URL_VERSION_V22
				+ "my/reviews/wait";
		/**
		 * MY_REVIEWS ends in a slash, so MY_REVIEWS + "wait" is exactly the string MY_WAIT.
		 */
		public static final String API_URL_MY_REVIEWS = URL_VERSION_V22
				+ "my/reviews/";
		public static final String API_URL_REVIEW_DETAIL = URL_VERSION_V22
				+ "review/list/";
		public static final String API_URL_MY_PICKUP_INFO = URL_VERSION_V22
				+ "my/pickup/info";
		public static final String API_URL_MY_PICKUP = URL_VERSION_V22
				+ "my/pickup/request";
		public static final String API_URL_MY_FINANCE_REFUND = URL_VERSION_V22
				+ "my/finance/refund/";
		public static final String API_URL_MY_FINANCE_PICKUP = URL_VERSION_V22
				+ "my/finance/pickup/";
		public static final String API_URL_MY_FINANCE_LIST = URL_VERSION_V22
				+ "my/finance/list/";
		public static final String API_URL_MY_FOLLOWS = URL_VERSION_V22
				+ "my/follows";
		public static final String API_URL_RECOMMEND_PRAISE = URL_VERSION_V22
				+ "menu/praise";
		public static final String API_URL_RECOMMEND_UPLOAD = URL_VERSION_V22
				+ "menu/recommend/upload";
		public static final String API_URL_RECOMMEND_MENU = URL_VERSION_V22
				+ "menu/list/";
		/**
		 * This equals API_URL_RECOMMEND_MENU + "recommend/", one level below the menu list path.
		 */
		public static final String API_URL_RECOMMEND_DETAIL = URL_VERSION_V22
				+ "menu/list/recommend/";
		public static final String API_URL_MY_FEEDBACK = URL_VERSION_V22
				+ "misc/feedback";
		public static final String API_URL_UPLOAD_TICKET = URL_VERSION_V22
				+ "receipt/upload";
		public static final String API_URL_MY_DISCOUNT = URL_VERSION_V22
				+ "app/coupons";
		public static final String API_URL_TERM="http://www.foodapp.example/app/term.html";
		public static final String API_URL_DISCLAIMER="http://www.foodapp.example/app/disclaimer.html";
		public static final String API_URL_LOCAL_LOGIN=URL_VERSION_V22+"user/local-signin";
		/**
		 * Ends in "/" because it is a folder base, with a file name to be added after it.
		 */
		public static final String API_URL_XP="http://www.foodapp.example/static/xp/";
	
		private static final String API_PARAME_REGISTER_GETCODE = "mobile/create";
		private static final String API_PARAME_FINDPWSSORD_GETCODE = "mobile/update";
		private static final String API_PARAME_REGISTER_VALIDATE = "mobile/validate";
		private static final String API_PARAME_REGISTER_REGISTER = "user/register";
		private static final String API_PARAME_OLDPASSWORD = "profile/valid_pw";
		private static final String API_PARAME_SETPASSWORD = "profile/set_password";
		private static final String API_PARAME_REGISTER_UPLODAVATAR = "profile/avatar";
		private static final String API_PATH_LOCAL_TOPICDETAIL = "topic/detail";
		private static final String API_PATH_LOCAL_TOPICRESTAURANTLIST = "topic/restaurant/list";
		private static final String API_PATH_LOCAL_TOPICRECOMMEND = "topic/recommend";
		private static final String API_PATH_LOCAL_TOPICLIST = "topic/list";
		private static final String API_PARAME_MY = "my/";
		private static final String API_PARAME_WAIT = "wait";
		private static final String API_PARAME_REQUEST = "request";
		/**
		 * The public fragments combine into full paths. For example, URL_VERSION_V1_0 +
		 * API_PARAME_RESTAURANT + API_PARAME_OPTIONS gives ".../v1.0/restaurant/options/", the
		 * same as API_URL_RESTAURANT_OPTIONS.
		 */
		public static final String API_PARAME_LIST = "list/";
		private static final String API_PARAME_REFUND = "refund/";
		private static final String API_PARAME_FINACE = "finance/";
		private static final String API_PARAME_PICKUP = "pickup/";
		private static final String API_PARAME_FOLLOWS = "follows";
		private static final String API_PARAME_RECOMMEND = "recommend/";
		private static final String API_PARAME_INFO = "info";
		private static final String API_PARAME_PRAISE = "praise";
		private static final String API_PARAME_UPLOAD = "upload";
		private static final String API_PARAME_MENU = "menu/";
		private static final String API_PARAME_MISC = "misc/";
		private static final String API_PARAME_FEEDBACK = "feedback";
		private static final String API_PARAME_RECEOIPT = "receipt/upload";
		private static final String API_PARAME_DISCOUNT = "app/coupons";
		private static final String API_PARAME_DETAIL = "detail/?id=";
		private static final String API_PARAME_SIGNIN = "signin";
		private static final String API_PARAME_UNFOLLOW = "unfollow";
		private static final String API_PARAME_COMPETED = "completed";
		private static final String API_PARAME_FOLLOW = "follow";
		private static final String API_PARAME_USER = "user/";
		private static final String API_PARAME_PROFILE = "profile/";
		private static final String API_PARAME_MOBILE = "mobile/";
		private static final String API_PARAME_CONTENT = "content";
		private static final String API_PARAME_VIEW = "view";
		private static final String API_PARAME_PUBLISH = "publish/";
		private static final String API_PARAME_REVIEW = "review/";
		private static final String API_PARAME_SEARCH_SUGGEST = "restaurant/suggestion";
		private static final String API_PARAME_REVIEWS = "reviews/";
		public static final String API_PARAME_OPTIONS = "options/";
		public static final String API_PARAME_RESTAURANT = "restaurant/";
		private static final String API_PARAME_LOCAL_LOGIN = "user/local-signin";
		private static final String API_PARAME_BIND = "bind";
}
