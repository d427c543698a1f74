/*
 * Keeps the signed-in user's id, phone and role, registration progress markers, personal-loan and
 * employee values, app-update flags and notification bookkeeping in one private SharedPreferences
 * file, so they survive app restarts. Each value has a key constant, a setter that writes it
 * through a shared editor and commits at once, and a getter that reads it back with a fixed
 * default when nothing has been stored. An instance holds nothing but handles to that file, so
 * separate SessionManager objects built on the same app read and write the same values.
 * TimeConverter builds one to read and update the last-update-notification time.
 */
package tz.co.imarishamaisha.Helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    /**
     * Every instance opens this one file by name; renaming it, or changing any key string below,
     * leaves values saved under the old name unread, and the getters fall back to their defaults.
     */
    private static final String PREF_NAME = "ImarishaMaisha";
    private static final String MustChange = "db3";
    private static final String UserId = "UserId";
    private static final String UserPhoneNumber = "UserPhoneNumber";
    private static final String UserRoleId = "UserRoleId";
    private static final String REG_PhoneNumberCompleted = "REG_PhoneNumberCompleted";
    private static final String REG_PersonalDetailsCompleted = "REG_PersonalDetailsCompleted";
    private static final String REG_ResidentInfoCompleted = "REG_ResidentInfoCompleted";
    private static final String REG_AlternativeContacts = "REG_AlternativeContacts";
    private static final String REG_EmploymentInfo = "REG_REG_EmploymentInfo";
    private static final String REG_RefereeCompleted = "REG_RefereeCompletedV1";

    private static final String NewUpdateDescription = "NewUpdateDescription";
    private static final String LAST_UPDATE_NOTIFICATION = "LAST_UPDATE_NOTIFICATION";
    private static final String PERSONAL_LOAN_LICENSE = "PersonalLoanLicence";
    private static final String PERSONAL_LOAN_SECURITY_TYPE = "PersonalLoanSecurityType";
    private static final String PERSONAL_LOAN_SECURITY1 = "PersonalLoanSecurity1V1";
    private static final String PERSONAL_LOAN_SECURITY2 = "PersonalLoanSecurity2V1";
    private static final String REG_PassportCompleted = "REG_PassportCompleted";
    private static final String REG_SignatureCompleted = "REG_SignatureCompleted";
    private static final String REG_IdentityCardsCompleted = "REG_IdentityCardsCompleted";
    private static final String REG_BasicProfileCompleted = "REG_BasicProfileCompleted";

    private static final String APP_SYC_FREQUENCY = "APP_SYC_FREQUENCY";

    private static final String AppRequireUpdates ="AppRequireUpdatesdb3";
    private static final String AppShowPopup ="AppShowPopupdb3";
    private static final String AppMustUpdate = "AppMustUpdatedb3";

    private static final String LastMessageId = "LastMessageId";
    private static final String ExistingUser = "ExistingUser";
    private static final String AppSecurityIsOk = "AppSecurityIsOkV10";

    private static final String PendingLoanRequest = "PendingLoanRequest";
    private static final String FirebaseId = "FirebaseId";
    private static final String FirebaseAndUserId = "FirebaseAndUserId";

    private static final String EMPLOYEE_WORK_ID ="EmployeeWorkId";
    private static final String EMPLOYEE_MIN_BANK_STATEMENT ="EmployeeMinBnkStatement";

    // Context
    Context context;
    SharedPreferences pref;
    /**
     * One editor is taken in the constructor and reused by every setter; each setter puts a single
     * value and commits it straight away, so writes are never batched.
     */
    SharedPreferences.Editor editor;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * context must be non-null, because getSharedPreferences is called on it immediately.
     */
    public SessionManager(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        pref = context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setAppSycFrequency(int k) {
        editor.putInt(APP_SYC_FREQUENCY,k);
        editor.commit();
    }

    /**
     * Returns 30000 when no frequency has been stored; the value is whatever int callers last
     * passed to setAppSycFrequency.
     */
    public int getAppSyncFrequency() {
        return pref.getInt(APP_SYC_FREQUENCY, 30000);
    }

    /**
     * A null k removes the key, because SharedPreferences treats putString with null as remove;
     * getUseId then returns the empty string again.
     */
    public void setUseId(String k) {
        editor.putString(UserId,k);
        editor.commit();
    }

    /**
     * Empty string when no id is stored, so a missing user can be tested with isEmpty().
     */
    public String getUseId() {
        return pref.getString(UserId, "");
    }

    public void setUserPhoneNumber(String k) {
        editor.putString(UserPhoneNumber,k);
        editor.commit();
    }

    public String getUserPhoneNumber() {
        return pref.getString(UserPhoneNumber, "");
    }

    public void setUserRoleId(String k){
        editor.putString(UserRoleId,k);
        editor.commit();
    }

    public String getUserRoleId(){
        // Defaults to "1" rather than an empty string, so a user whose role was never stored reads
        // as role 1.
        return pref.getString(UserRoleId, "1");
    }

    /**
     * Each REG_ int marker below reads 0 until its setter stores something; the values other than
     * 0 carry whatever meaning callers give them.
     */
    public void setREG_PhoneNumberCompleted(int k){
        editor.putInt(REG_PhoneNumberCompleted,k);
        editor.commit();
    }

    public int getREG_PhoneNumberCompleted(){
        return pref.getInt(REG_PhoneNumberCompleted, 0);
    }

    public void setREG_PersonalDetailsCompleted(int k){
        editor.putInt(REG_PersonalDetailsCompleted,k);
        editor.commit();
    }

    public int getREG_PersonalDetailsCompleted(){
        return pref.getInt(REG_PersonalDetailsCompleted, 0);
    }

    public void setREG_ResidentInfoCompleted(int k){
        editor.putInt(REG_ResidentInfoCompleted,k);
        editor.commit();
    }

    public int getREG_ResidentInfoCompleted(){
        return pref.getInt(REG_ResidentInfoCompleted, 0);
    }

    public void setREG_AlternativeContacts(int k){
        editor.putInt(REG_AlternativeContacts,k);
        editor.commit();
    }

    public int getREG_AlternativeContacts(){
        return pref.getInt(REG_AlternativeContacts, 0);
    }

    public void setREG_EmploymentInfo(int k){
        // The stored key string is REG_REG_EmploymentInfo, which is the name to look for when
        // inspecting the preferences file.
        editor.putInt(REG_EmploymentInfo,k);
        editor.commit();
    }

    public int getREG_EmploymentInfo(){
        return pref.getInt(REG_EmploymentInfo, 0);
    }

    public void setREG_RefereeCompleted(int k){
        editor.putInt(REG_RefereeCompleted,k);
        editor.commit();
    }

    public int getREG_RefereeCompleted(){
        return pref.getInt(REG_RefereeCompleted, 0);
    }

    public void setREG_PassportCompleted(int k){
        editor.putInt(REG_PassportCompleted,k);
        editor.commit();
    }

    public int getREG_PassportCompleted(){
        return pref.getInt(REG_PassportCompleted, 0);
    }

    public void setREG_SignatureCompleted(int k){
        editor.putInt(REG_SignatureCompleted,k);
        editor.commit();
    }

    public int getREG_SignatureCompleted(){
        return pref.getInt(REG_SignatureCompleted, 0);
    }

    public void setREG_IdentityCardsCompleted(int k){
        editor.putInt(REG_IdentityCardsCompleted,k);
        editor.commit();
    }

    public int getREG_IdentityCardsCompleted(){
        return pref.getInt(REG_IdentityCardsCompleted, 0);
    }

    /**
     * Unlike the other registration markers this one is a boolean, reading false until set.
     */
    public void setREG_BasicProfileCompleted(boolean k){
        editor.putBoolean(REG_BasicProfileCompleted,k);
        editor.commit();
    }

    public boolean getREG_BasicProfileCompleted(){
        return pref.getBoolean(REG_BasicProfileCompleted, false);
    }

    /**
     * The personal-loan and employee values that follow are plain ints that read 0 when unset.
     */
    public void setPersonalLoanLicense(int k){
        editor.putInt(PERSONAL_LOAN_LICENSE,k);
        editor.commit();
    }

    public int getPersonalLoanLicense(){
        return pref.getInt(PERSONAL_LOAN_LICENSE, 0);
    }

    public void setPersonalLoanSecurityType(int k){
        editor.putInt(PERSONAL_LOAN_SECURITY_TYPE,k);
        editor.commit();
    }

    public int getPersonalLoanSecurityType(){
        return pref.getInt(PERSONAL_LOAN_SECURITY_TYPE, 0);
    }

    public void setPersonalLoanSecurity1(int k){
        editor.putInt(PERSONAL_LOAN_SECURITY1,k);
        editor.commit();
    }

    public int getPersonalLoanSecurity1(){
        return pref.getInt(PERSONAL_LOAN_SECURITY1, 0);
    }

    public void setPersonalLoanSecurity2(int k){
        editor.putInt(PERSONAL_LOAN_SECURITY2,k);
        editor.commit();
    }

    public int getPersonalLoanSecurity2(){
        return pref.getInt(PERSONAL_LOAN_SECURITY2, 0);
    }

    public void setEmployeeWorkId(int k){
        editor.putInt(EMPLOYEE_WORK_ID,k);
        editor.commit();
    }

    public int getEmployeeWorkId(){
        return pref.getInt(EMPLOYEE_WORK_ID, 0);
    }

    public void setEmployeeMinBankStatement(int k){
        editor.putInt(EMPLOYEE_MIN_BANK_STATEMENT,k);
        editor.commit();
    }

    public int getEmployeeMinBankStatement(){
        return pref.getInt(EMPLOYEE_MIN_BANK_STATEMENT, 0);
    }

    public void setNewUpdateDescription(String k) {
        editor.putString(NewUpdateDescription,k);
        editor.commit();
    }

    public String getNewUpdateDescription() {
        // Returns "..." rather than an empty string when no description has been stored.
        return pref.getString(NewUpdateDescription, "...");
    }

    /**
     * Each of the three update flags reads false until its setter stores true.
     */
    public boolean getRequireUpdates() {
        return pref.getBoolean(AppRequireUpdates,false);
    }
    public void setRequireUpdates(boolean k)
    {
        editor.putBoolean(AppRequireUpdates,k);
        editor.commit();
    }

    public boolean getAppShowPopUp() {
        return pref.getBoolean(AppShowPopup,false);
    }

    /**
     * k is unboxed for putBoolean, so passing null throws NullPointerException; the same holds for
     * every setter here that takes a Boolean.
     */
    public  void setAppShowPopup(Boolean k)
    {
        editor.putBoolean(AppShowPopup,k);
        editor.commit();
    }

    public void setAppMustUpdate(boolean k){
        editor.putBoolean(AppMustUpdate,k);
        editor.commit();
    }

    public boolean getAppMustUpdate(){
        return pref.getBoolean(AppMustUpdate, false);
    }

    public void setLastMessageId(String k){
        editor.putString(LastMessageId,k);
        editor.commit();
    }

    public String getLastMessageId(){
        // Defaults to the string "0", not an empty string.
        return pref.getString(LastMessageId, "0");
    }

    public void setExistingUser(Boolean k){
        editor.putBoolean(ExistingUser,k);
        editor.commit();
    }

    /**
     * The boxed result comes from a primitive read, so it is never null.
     */
    public Boolean getExistingUser(){
        return pref.getBoolean(ExistingUser, false);
    }

    /**
     * Uses a fresh editor to clear every key in the file, including the update flags and the
     * last-notification time, so every getter then returns its default; commit writes
     * synchronously.
     */
    public void deleteSession(){
        pref.edit().clear().commit();
    }


    public void setAppSecurityIsOk(Boolean k){
        editor.putBoolean(AppSecurityIsOk,k);
        editor.commit();
    }

    public Boolean getAppSecurityIsOk(){
        return pref.getBoolean(AppSecurityIsOk, false);
    }


    public void setPendingLoanRequest(Boolean k){
        editor.putBoolean(PendingLoanRequest,k);
        editor.commit();
    }

    public Boolean getPendingLoanRequest(){
        return pref.getBoolean(PendingLoanRequest, false);
    }

    public void setFirebaseId(String k){
        editor.putString(FirebaseId,k);
        editor.commit();
    }

    public String getFirebaseId(){
        return pref.getString(FirebaseId, "");
    }


    public void setFirebaseAndUserId(boolean k){
        editor.putBoolean(FirebaseAndUserId,k);
        editor.commit();
    }

    public boolean getFirebaseAndUserId(){
        return pref.getBoolean(FirebaseAndUserId, false);
    }



    public void setLastUpdateNotification(String k){
        editor.putString(LAST_UPDATE_NOTIFICATION,k);
        editor.commit();
    }
    /**
     * The default is a fixed timestamp in the same yyyy-MM-dd HH:mm:ss pattern that TimeConverter
     * parses; a stored value in any other form makes IsCurrentTimeAllowUpdate return false.
     */
    public String getLastUpdateNotification(){
        return pref.getString(LAST_UPDATE_NOTIFICATION, "2018-12-14 17:19:00");
    }


}
