/*
 * Holds the app's server endpoints, request values and menu labels as public static strings in one
 * place. Endpoint fields are relative paths: callers join them onto BASEURL and, for paths ending
 * in '/', append an ID, as GetProductsAsynTask does with the retailer ID. The URL fields are not
 * final, so any class can reassign them at runtime and every later read sees the change. The menu
 * labels, by contrast, are final compile-time constants. getURL hands a path to
 * AppSharedPreferences.addToURL and returns its result unchanged.
 */
package lorsavik.app.common;

import lorsavik.app.utility.AppSharedPreferences;

public class Common {

    /**
     * Ends in '/', so paths without a leading slash join to it directly: BASEURL + SIGNUP_URL
     * gives .../api/services/register with a single slash between the parts.
     */
    public static String BASEURL = "https://www.pharmacy-portal.example/api/services/";
    /**
     * Many paths below already start with "retailer/" and so carry this segment themselves;
     * putting subBaseUrl in front of one of those would repeat the segment in the final address.
     */
    public static String subBaseUrl = "retailer/";
    public static String SIGNUP_URL = "register";
    public static String Registration_With_OTP_URL = "create-retailer-and-login";
    public static String LOGIN_URL = "profile/login";
    public static String LOGIN_PHONE_CHECK_URL = "profile/check-mobile/";
    public static String FORGOT_PASS_URL = "profile/forgot-password";
    public static String PROFILE_URL = "customer/get-profile-info/";
    public static String PROFILE_EDIT = "profile/edit-profile/";
    public static String PREVOIUS_ORDERS_URL = "retailer/orders/";
    public static String PRODUCT_SEARCHS_URL = "retailer/products-autocomplete/";
    public static String PRODUCT_SEARCH_BYDISTRIBUTORURL = "retailer/products-autocomplete-bydistributor/";
    public static String SCHEMES_PRODUCT_SEARCHS_URL = "retailer/scheme-products-autocomplete/";
    public static String NewOrder_Product_Search_URL = "retailer/products-autocomplete-bystock-check/";
    public static String New_OrderByProdyct_Dist_check_URL = "retailer/connected-distributors/check-limited";
    /**
     * A trailing '/' marks a path that takes an ID after it: GetProductsAsynTask builds BASEURL +
     * this + retailer ID, so retailer ID 42 gives .../api/services/retailer/new-orders/42.
     */
    public static String NEW_ORDERBYPRODUCT_URL = "retailer/new-orders/";
    public static String NewOrderDistSummaryProducts = "retailer/new-orders/by-dist-and-by-product-for-selected-dist/";
    public static String NewOrderDistSummaryAddToCart = "retailer/new-orders/add-to-cart-for-selected-dist/";
    public static String ADDTOCART_URL = "retailer/new-orders/add-to-cart/";
    public static String ADD_PRODUCT_SEARCH_URL = "retailer/new-orders/add-product/";
    public static String DELETE_PRODUCT_QTY_URL = "retailer/new-orders/delete-products/";
    public static String UPDATE_PRODUCT_QTY_URL = "retailer/new-orders/update-quantity/";
    public static String REVIEW_ORDER = "retailer/cart/review/";
    public static String UPDATE_CART_PRODUCT_QTY_URL = "retailer/cart/update-quantity/";
    public static String DELETE_CART_PRODUCT_QTY_URL = "retailer/cart/delete-product/";
    public static String DISTRIBUTOR_RADIO_CHECK_URL = "retailer/connected-distributors/radiocheck";
    public static String CONNECTED_DISTRIBUTORS_URL = "retailer/distributors/";
    public static String PLACE_ALL_ORDER = "retailer/place-all-orders/";
    public static String PLACE_ORDER = "retailer/place-order/";
    public static String PLACE_ORDER_DISCONNECT = "retailer/place-order/connect-retailer-to-distributor";
    public static String DISTRIBUTOR_CHECK_URL = "retailer/connected-distributors/check";
    public static String DISTRIBUTOR_SEARCH_URL = "retailer/search-new-distributors/";
    public static String PIN_CODE_LIST = "zone-pincodes-autocomplete";
    public static String AddLicence = "retailer/profile/licences/add";
    /**
     * This and the other values that begin with '/' only join cleanly after a prefix that does not
     * end in '/'; because BASEURL ends in one, concatenating them onto BASEURL alone yields '//'
     * in the address.
     */
    public static String deleteCartDistributorProducts = "/cart/delete-dist-products/";
    public static String searchCartProducts = "/cart-products-autocomplete";
    public static String changeCartProduct = "/cart/change-product/";

    public static String getPrimaryUsers = "retailer/profile/employees";
    public static String retailerRoles = "retailer/profile/get-retailer-roles";
    public static String addUser = "retailer/profile/employees/add";
    public static String deleteUser = "retailer/profile/employees/delete";
    public static String updateUser = "retailer/profile/employees/update";
    public static String resetPassowrd = "retailer/profile/employees/reset-password";
    /**
     * inactivateUser and activateUser hold the identical path, so the URL alone does not say which
     * way the status changes; the request body has to carry the new status.
     */
    public static String inactivateUser = "retailer/profile/employees/change-status";
    public static String activateUser = "retailer/profile/employees/change-status";

    /**
     * Mutable int flags that start at 0 and are shared by every class that reads Common; being
     * static, they keep their value for the life of the process rather than for one screen.
     */
    public static int deviceDetailsAfterLogin = 0;
    public static int searchPageFlag = 0;
    public static String prevOrdersByDist = "/order-reports/by-distributor";
    public static String prevOrdersByProducts = "/order-reports/by-product";
    public static String searchPreviousOrdersProducts = "/orders/search-products";
    public static String shortageBookUrl = "/shortage-book";
    public static String shortageBookMasterProductsUrl = "/shortagebook-master-products";
    public static String shortSupplyUrl = "/short-supply";
    public static String reOrderShortSupplyUrl = "/short-supply/re-order";
    public static String outstandingUrl = "/outstanding";
    public static String shortageBookNextProduct = "/next-product";
    public static String shortageBookPreviousProduct = "/previous-product";
    public static String shortageBookNewOrderUrl = "/add-product-to-new-order";
    public static String shortageBookDuplicates = "/duplicates";
    public static String updateNoteUrl = "/shortage-book-edit-note";
    public static String shortageBookProductSearchUrl = "/shortage-book/products-autocomplete";
    public static String addShortageBookItemUrl = "/shortage-book/add-product";
    public static String editShortageBookItemUrl = "/update-product";
    public static String deleteShortageBookItemUrl = "/delete-product";
    public static String shortageBookProductQtyUpdate = "/update-product-quantity";
    /**
     * homeBannerUrl and getSliders hold different paths, retailer-home-slider against
     * retailer/home-slider, so they address separate endpoints despite the similar wording.
     */
    public static String homeBannerUrl = "retailer-home-slider";
    /**
     * Joined with BASEURL alone and no ID: CheckPlayStoreVersion requests BASEURL + this path and
     * reads the android-retailer-app-version key from the reply.
     */
    public static String appVersionCheck = "application-information";
    /**
     * The id query parameter is the package name lorsavik.app. It has to match the installed app for
     * this link to open its store page.
     */
    public static String playStoreURL = "https://play.google.com/store/apps/details?id=lorsavik.app&hl=en";
    /**
     * The menu labels are static final String literals, so the compiler copies their values into
     * every class that uses them; after changing one, those classes must be recompiled as well or
     * they keep the old text.
     */
    public static final String outstandingMenu = "Outstanding";
    public static final String shortSupplyMenu = "Short Supply";
    public static final String shortageBook = "Shortage Book";
    public static final String mySBProducts = "My SB Products";


    public static final String distributorsMenu = "Distributors";
    public static final String ordersMenu = "New Order";
    public static final String previousOrdersMenu = "Previous Orders";
    public static final String promotionsMenu = "Market Place";
    public static final String feedbackMenu = "Feedback";
    public static final String productSearchMenu = "Product Search";
    public static final String schemesMenu = "Schemes";
    public static final String profileMenu = "Profile";
    public static final String callUsMenu = "Call Us";
    public static final String shareMenu = "Share the App";
    public static final String shareProfile = "Share Profile";
    public static final String rateUsMenu = "Rate Us";
    public static final String changePasswordMenu = "Change Password";
    public static final String cart = "Cart";
    public static final String cartDetails = "CartDetails";
    public static String distributorDisconnectURL = "retailer/distributor-disconnect";
    public static final String priorityDistributorsList = "PriorityDistributorsList";
    public static String distributorRecommendedURL = "retailer/recommended-distriutors";
    /**
     * A document link is appended after url=, which makes that link the value of a query
     * parameter; characters such as & or ? inside it would be read as query separators unless the
     * link is encoded first.
     */
    public static String googleDocsUrl = "https://drive.google.com/viewerng/viewer?embedded=true&url=";
    public static final String dashBoardMenu = "DashBoard";
    public static final String homeMenu = "Home";
    public static final String logoutMenu = "Logout";
    public static final String notificationMenu = "Notifications";
    public static final String settingsMenu = "Settings";
    public static String addOREditSalesRepURL = "retailer/addedit-salesrep";
    public static String removeSalesRepURL = "retailer/remove-salesrep";
    public static String addDistPartyCodeURL = "retailer/add-distributor-partycode";
    public static String getLicencelist = "retailer/profile/licences";
    public static String addLicenceDoc = "retailer/profile/licences/documents/add";
    public static String deleteLicenceDoc = "retailer/profile/licences/documents/delete";
    public static String distributorCompanyProductsUrl = "/dist-cmpny-products-list";
    public static String distributorCompaniesUrl = "/dist-products-companylist";
    public static String dashBoardData = "/dashboard";
    public static String dashBoardDistOrders = "/dashboard/view-all";
    public static String getSliders = "retailer/home-slider";
    public static String CHANGE_PASS_URL = "profile/change-password/";
    /**
     * HTTP method names in the upper-case form that HTTP requires; being non-final, they can still
     * be reassigned like the URL fields.
     */
    public static String GET = "GET";
    public static String POST = "POST";
    public static String PRIORITY_DISTRIBUTOR_URL = "retailer/priority-distributors/";
    public static String CONTACT_US = "retailer/contact-us";
    public static String CatergoriesUrl = "get-contact-categories";
    public static String NEW_BY_PRODUCT_BY_DIST_URL = "retailer/new-orders/by-dist-and-by-product/";
    public static String NEWORDER_BYDISTRIBUTOR_URL = "retailer/new-orders/by-distributors/";
    public static String DRUG_TYPE_URL = "get-drugtypes";
    public static String Login_With_Verified_No_URL = "profile/login-with-verified-mobile";
    public static String DeviceNo = "deviceNo";
    /**
     * Status values kept as the strings "1" and "0", so comparisons need equals rather than ==;
     * their names differ only in letter case from the path fields activateUser and inactivateUser,
     * which are easy to confuse with them.
     */
    public static String ActivateUser = "1";
    public static String inActivateUser = "0";
    public static String district_URL = "get-districts";
    public static String DeviceDetailsURL = "retailer/profile/device-info/";
    public static String editLicenceDoc = "retailer/profile/licences/update";
    public static String deleteLicence = "retailer/profile/licences/delete";
    public static String retailerListUrl = "retailer/get-retailers";
    public static String getSalesRepsList = "/salesreps/";
    public static String getNotifications = "/notifications";
    public static String getAllMatchedBestSchemeProducts = "/new-orders/best-scheme-mappings";
    public static String changeAllMatchedBestSchemeProducts = "/new-orders/best-scheme-change-map-product";
    public static String getBestSchemes = "/new-orders/best-price-recommendations";
    public static String getBestSchemesNew = "/new-orders/best-scheme-recommendations-new";
    public static String saveBestSchemes = "/new-orders/save-scheme-price-recommendations-new";
    /**
     * Starts and ends with '/', so it follows a prefix without a trailing slash and is itself
     * followed by a further value.
     */
    public static String changeDistNewOrderProduct = "/new-orders/change-product/";
    public static String updateNewOrderSchemes = "/new-orders/update-schemes";
    public static String getNotificationCount = "/notifications/get-unread-count";
    public static String readNotification = "/notifications/read";
    public static String clearNotifications = "/notifications/delete";
    public static String uploadLogo = "retailer/profile/upload-logo";
    public static String profilePicUpload = "retailer/profile/upload-profile-picture";
    public static String deleteLogo = "retailer/profile/delete-logo";
    public static String deleteEmployeeimg = "retailer/profile/employees/delete-profile-picture";
    public static String uploadEmployeeimg = "retailer/profile/employees/upload-profile-picture";
    public static String cartCount = "/cart/get-count";
    public static String changeOrderStatus = "/change-order-status/";
    public static String getBusinessType = "retailer/masters/get-business-types";
    public static String getStates = "retailer/masters/get-states";
    public static String getSelectedProductResUrl = "/new-orders/best-price-recommendations/get-all-mappings/";
    public static String getSelectedSchemeProductResUrl = "/new-orders/best-scheme-recommendations-new/get-all-mappings/";
    public static String mapProductUrl = "/new-orders/best-price-recommendations/save-mapping";
    public static String schemeMapProductUrl = "/new-orders/best-scheme-recommendations-new/save-mapping";
    public static String unMapProductUrl = "/new-orders/best-price-recommendations/unmap";
    public static String productSelectionUrl = "/new-orders/best-price-recommendations/save-selected-product";
    public static String changeBestSchemeProduct = "/new-orders/best-scheme-product-change";
    /**
     * Mapping states as numeric strings: allmapped "0", mapped "1", unmapped "2", wrong "3". Being
     * Strings, they match a response value only through equals, and a JSON integer 1 must be
     * turned into text before it equals "1".
     */
    public static String mapped = "1";
    public static String unmapped = "2";
    public static String allmapped = "0";
    public static String wrong = "3";
    public static String changeSelectedItemsUrl = "/new-orders/save-best-price-recommendations";
    public static String getDistributorTotals = "retailer/new-orders/distributors-wise-preview";
    /**
     * Two contact numbers kept as bare ten-digit strings, with no country code, spaces or
     * separators.
     */
    public static String phone1 = "5550100101";
    public static String phone2 = "5550100102";
    public static String lockProduct = "retailer/cart/lock-unlock-product";
    public static String schemeProductsURL = "retailer/scheme-products/";
    public static String addProductToCartURL = "retailer/cart/add-product/";
    public static String productSearchURL = "retailer/product-search/";
    public static String reOrder = "retailer/order-products/re-order";
    public static String mySBProductsList = "/my-shortage-book-products";
    public static String mySBProductDelete = "/my-shortage-book-products-delete";
    public static String mySBProductEdit = "/my-shortage-book-products-edit";
    public static String mySBProductAdd = "/my-shortage-book-products-create";
    public static String sendNotification = "retailer/send-message/";
    public static String addeditprimarycontact = "retailer/profile/add-primary-contact";

    /**
     * The URL with the retailer ID appended, for paths ending in "/".
     */
    public static String getURL(AppSharedPreferences prefs, String url) {
        // Common adds nothing here: the result is whatever prefs.addToURL returns for url, and
        // BASEURL is not prepended, so a caller that needs a full address has to add it.
        return prefs.addToURL(url);
    }

}
