/*
 * Holds the app's fixed configuration: web page and server endpoint addresses, a message sender
 * name, a broadcast action string, a path segment and two timeout numbers. Each value is a
 * compile-time constant, and each instance getter returns one of them unchanged. A caller can read
 * the static field directly or create an instance and call the getter, and both give the same
 * value. Nothing changes after class loading, so instances can be created freely.
 */
package tz.co.imarishamaisha.Helper;

public class ImarishaConstants {

    /**
     * Web page addresses for the admin and loan-policy screens; unlike the endpoint constants
     * below, they carry no mobile/v_0_1 segment.
     */
    public static final String IMARISHA_ADMIN_WEB_HOME = "https://portal.lendapp.example/app/index.php";
    public static final String IMARISHA_ADMIN_WEB_WANAOSUBIRI_1 = "https://portal.lendapp.example/app/admin-list-wanaosubiri1";
    /**
     * Sender label returned by getMessageSenderName; the field keeps its mixed-case name, so
     * references must match that exact spelling.
     */
    public static final String MessageSenderName = "IMARISHA";
    public static final String IMARISHA_ADMIN_WEB_WANAOSUBIRI_2 = "https://portal.lendapp.example/app/admin-list-wanaosubiri2";
    public static final String IMARISHA_ADMIN_WEB_WAPYA = "https://portal.lendapp.example/app/admin-list-wapya";
    public static final String IMARISHA_LOAN_POLICY_WEB = "https://portal.lendapp.example/app/home-useragremments";


    /**
     * Script endpoints for the mobile client. Each is a full address rather than a path, so none
     * is built from imarishaip or version.
     */
    public static final String SAVE_SINGLE_IMAGE_URL = "https://portal.lendapp.example/app/mobile/v_0_1/profile_savesinglemage.php";
    public static final String SAVE_MULTIPLE_IMAGE_URL = "https://portal.lendapp.example/app/mobile/v_0_1/profile_savetwoimage.php";
    public static final String SAVE_NAMES_URL = "https://portal.lendapp.example/app/mobile/v_0_1/profile_personaldetails.php";
    public static final String SAVE_RESIDENT_INFO = "https://portal.lendapp.example/app/mobile/v_0_1/profile_residentinfo.php";
    public static final String SAVE_ALTERNATIVE_CONTACTS_URL = "https://portal.lendapp.example/app/mobile/v_0_1/profile_altenativecontacts.php";
    public static final String SAVE_REFEREE_URL = "https://portal.lendapp.example/app/mobile/v_0_1/profile_savereferee.php";
    public static final String SAVE_EMPLOYMENT_URL = "https://portal.lendapp.example/app/mobile/v_0_1/profile_employment.php";
    public static final String APP_SYNC = "https://portal.lendapp.example/app/mobile/v_0_1/appsync.php";
    public static final String DELETE_ACCOUNT_URL = "https://portal.lendapp.example/app/mobile/v_0_1/deleteaccount.php";
    public static final String EXISTING_USER_DATA = "https://portal.lendapp.example/app/mobile/v_0_1/auto_complete_existing_user.php";
    public static final String CUSTOMER_LIST_URL = "https://portal.lendapp.example/app/mobile/v_0_1/customerlist.php";
    public static final String ADD_OR_REMOVE_ADMIN = "https://portal.lendapp.example/app/mobile/v_0_1/saveandremoveadmin.php";
    public static final String ADMIN_LIST_URL = "https://portal.lendapp.example/app/mobile/v_0_1/adminlist.php";
    public static final String PROCESS_LOAN_URL = "https://portal.lendapp.example/app/mobile/v_0_1/processloan.php";
    public static final String APPLY_LOAN_URL = "https://portal.lendapp.example/app/mobile/v_0_1/applyloan.php";
    public static final String CUSTOMER_LOAN_DETAILS = "https://portal.lendapp.example/app/mobile/v_0_1/loandetails.php";
    public static final String SEND_FEEDBACK = "https://portal.lendapp.example/app/mobile/v_0_1/savefeedback.php";
    public static final String FIREBASE_REG = "https://portal.lendapp.example/app/mobile/v_0_1/firebaseid.php";
    public static final String LAST_LOAN = "https://portal.lendapp.example/app/mobile/v_0_1/checklastloan.php";
    /**
     * Base folder for stored images; it ends with a slash, so a file name can be appended directly
     * to form an image address.
     */
    public static final String IMAGE_FOLDER_URL = "https://portal.lendapp.example/app/media/images/";
    /**
     * Root address with a trailing slash; it has no getter, so callers must read the static field.
     */
    public static final String imarishaip = "https://portal.lendapp.example/";
    /**
     * Second image base on S3, also ending in a slash, returned by its own getter apart from
     * getImageFolderUrl.
     */
    public static final String IMAGE_FOLDER_URL_AMAZON = "https://s3.us-east-2.amazonaws.com/lendapp-media/images/";
    /**
     * The getters hold no logic, so editing a constant changes what both getter callers and direct
     * field readers see.
     */
    public String getImarishaAdminWeb(){
        return IMARISHA_ADMIN_WEB_HOME;
    }
    public String getImarishaAdminWebWanaosubiri1(){
        return IMARISHA_ADMIN_WEB_WANAOSUBIRI_1;
    }
    public String getImarishaAdminWebWanaosubiri2(){
        return IMARISHA_ADMIN_WEB_WANAOSUBIRI_2;
    }
    public String getImarishaAdminWebWapya(){
        return IMARISHA_ADMIN_WEB_WAPYA;
    }
    public String getImarishaLoanPolicyWeb(){
        return IMARISHA_LOAN_POLICY_WEB;
    }
    /**
     * Unlike the other getters, this action string has no backing constant, so it can be read only
     * through an instance and changed only here.
     */
    public String broadcastNewSMS(){
        return "tz.co.imarishamaisha.NEW_SMS";
    }
    public String getMessageSenderName(){
        return MessageSenderName;
    }
    public String getImageFolderUrl(){
        return IMAGE_FOLDER_URL;
    }
    public String getImageFolderUrlAmazon(){
        return IMAGE_FOLDER_URL_AMAZON;
    }
    public String getSendFeedback(){
        return SEND_FEEDBACK;
    }
    public String getFirebaseReg(){
        return FIREBASE_REG;
    }
    public String getProcessLoanUrl(){
        return PROCESS_LOAN_URL;
    }
    /**
     * The endpoint strings spell this segment out literally instead of reading this field, so
     * changing it alters none of them; a version change means editing every address.
     */
    public static final String version = "mobile/v_0_1";
    /**
     * Two timeouts as plain ints, the read limit larger than the connect limit; the getters return
     * them unchanged, and no unit conversion happens in this class.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;

    public int getConnectionTimeout(){
        return CONNECTION_TIMEOUT;
    }
    public int getReadTimeout(){
        return READ_TIMEOUT;
    }
    public String getSaveSingleImageUrl(){
        return SAVE_SINGLE_IMAGE_URL;
    }
    public String getSaveMultipleImageUrl(){
        return SAVE_MULTIPLE_IMAGE_URL;
    }
    public String getSaveNamesUrl(){
        return SAVE_NAMES_URL;
    }
    public String getSaveResidentInfoUrl(){
        return SAVE_RESIDENT_INFO;
    }
    public String getSaveAltenativeContacts(){
        return SAVE_ALTERNATIVE_CONTACTS_URL;
    }
    public String getSaveRefereeUrl(){
        return SAVE_REFEREE_URL;
    }
    public String getSaveEmploymentUrl(){
        return SAVE_EMPLOYMENT_URL;
    }
    public String getAppSync(){
        return APP_SYNC;
    }
    public String getDeleteAccountUrl(){
        return DELETE_ACCOUNT_URL;
    }
    public String getExistingUserData(){
        return EXISTING_USER_DATA;
    }
    public String getCustomerListUrl(){
        return CUSTOMER_LIST_URL;
    }
    public String getAddOrRemoveAdmin(){
        return ADD_OR_REMOVE_ADMIN;
    }
    public String getAdminListUrl(){
        return ADMIN_LIST_URL;
    }
    public String getApplyLoanUrl(){
        return APPLY_LOAN_URL;
    }
    public String getCustomerLoanDetails(){
        return CUSTOMER_LOAN_DETAILS;
    }
    public String getLastLoan() {
        return LAST_LOAN;
    }
    //Start - Simu ya ujumbe
    public static final String SEND_MESSAGE_AND_DELETE_ALL = "https://portal.lendapp.example/app/mobile/v_0_1/deleteloanapplication.php";
    public static final String SEND_MESSAGE_TO_ALL_CUSTOMERS = "https://portal.lendapp.example/app/mobile/v_0_1/sendmessagetoall.php";

    /**
     * The name speaks of sending a message, but the address it returns is the
     * delete-loan-application script.
     */
    public String getSendMessageAndDeleteAll(){
        return SEND_MESSAGE_AND_DELETE_ALL;
    }
    public String getSendMessageToAllCustomers(){
        return SEND_MESSAGE_TO_ALL_CUSTOMERS;
    }

    // End - Simu ya ujumbe
    //Start - Registration
    public static final String VERIFY_PHONE = "https://portal.lendapp.example/app/mobile/v_0_1/verifyphone.php";
    public String getVerifyPhone(){
        return VERIFY_PHONE;
    }

    //End - Registration
    public static final String SAVE_DEVICE_SECURITY_DATA = "https://portal.lendapp.example/app/mobile/v_0_1/savesecuritydata.php";
    public String getSaveDeviceSecurityData(){
        return SAVE_DEVICE_SECURITY_DATA;
    }

    //Start - 100 points
    public static final String GIVE_100_POINTS = "https://portal.lendapp.example/app/mobile/v_0_1/give100points.php";
    public String getGive100Points(){
        return GIVE_100_POINTS;
    }

    //End - 100 points
    public static final String SAVE_LOAN_SECURITY_TYPE = "https://portal.lendapp.example/app/mobile/v_0_1/saveloansecuritytype.php";
    /**
     * The pattern of a static constant plus an instance getter holds to the end of the class, so a
     * new endpoint should add both to keep the two access styles working.
     */
    public String getSaveLoanSecurityType(){
        return SAVE_LOAN_SECURITY_TYPE;
    }
}
