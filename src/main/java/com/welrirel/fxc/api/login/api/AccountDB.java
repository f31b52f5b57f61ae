/*
 * A plain data holder for the fields of one logged-in account and device, which can be written
 * into and restored from an Android Parcel. Values reach it through the setters or through one of
 * two read paths, the Parcel constructor (used by CREATOR) and readFromParcel, and leave it
 * through the getters, writeToParcel and toString. All three Parcel methods walk the same fixed
 * sequence of 62 values, 61 strings plus one int, so the write order and both read orders form a
 * single wire format that must change together. Nothing here validates, parses or converts a
 * value; every string is stored and returned exactly as it was set or read.
 */
package com.welrirel.fxc.api.login.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries the account record across Android process or component boundaries by implementing
 * Parcelable. Instances are mutable and unsynchronized, so a caller that shares one between
 * threads must provide its own coordination.
 */
public class AccountDB implements Parcelable {

    /**
     * Each string field starts as null and stays null until a setter or a Parcel read assigns it.
     * Parcel writes and reads null strings as null, so a field left unset here comes back as null
     * on the other side rather than as an empty string.
     */
    private String AccessToken = null;
    private String Expiration = null;
    private String UID = null;
    private String Account = null;
    private String PhoneNumber = null;
    private String DisplayName = null;
    private String ClientID = null;
    private String AccountType = null;
    private String AccountUUID = null;
    private String DeviceUUID = null;
    private String DafuUUID = null;
    private String AccessTokenExpireDateTime = null;
    private String LoginDateTime = null;
    private String AccountNumber = null;
    private String LoginStatus = null;
    private String AccountName = null;
    private String SmsToken = null;
    private String Fingerprint = null;
    private String ChallengeToken = null;
    private String LocalCode = null;
    private String DeviceType = null;
    private String ResourceType = null;
    private String VIPDeviceStart = null;
    private String VIPAccountStart = null;
    private String VIPAccountStatus = null;
    private String Email = null;
    private String VIPDeviceStatus = null;
    private String VIPAccountExpire = null;
    private String VIPDeviceExpire = null;
    private String DeviceRights = null;
    private String Msg = null;
    private String LastTimeOfLogin = null;
    /**
     * The only non-string field, defaulting to 0 both here and in a fresh no-arg instance. It
     * travels through writeInt and readInt, so it holds the 33rd slot of the Parcel sequence as an
     * int where every other slot holds a string.
     */
    private int EnableStatus = 0;
    private String IsNewAccount = null;
    private String IsNewStarAccount = null;
    private String Appid = null;
    private String Vuserid = null;
    private String Vusession = null;
    private String Openid = null;
    private String OpenAccessToken = null;
    private String Nickname = null;
    private String Headimgurl = null;
    private String DiamondVIPAccountStart = null;
    private String DiamondVIPAccountExpire = null;
    private String TvbcVIPAccountStatus = null;
    private String TvbcVIPAccountStart = null;
    private String TvbcVIPAccountExpire = null;
    private String IQIYITvbcVIPAccountExpire = null;
    private String IQIYITvbcVIPAccountStart = null;
    private String IQIYITvbcVIPAccountStatus = null;
    private String OldVIPAccountStart = null;
    private String OldVIPAccountExpire = null;
    private String OldVIPAccountStatus = null;
    private String OldVIPDeviceStart = null;
    private String OldVIPDeviceExpire = null;
    private String OldVIPDeviceStatus = null;
    private String OldVipAccountIsPass = null;
    private String mSite = null;
    private String VipAccountIsPass = null;
    private String GitvCode = null;
    private String DeviceToAccountUUID = null;
    /**
     * Last field in declaration order and last value in the Parcel sequence, slot 62, so a value
     * appended after it only has to be added at the end of all three Parcel methods.
     */
    private String Password = null;


    /**
     * Restores an instance by reading the values in exactly the order writeToParcel wrote them;
     * Parcel keeps no field names, only positions. If, say, one writeString were added after Msg
     * without a matching read, LastTimeOfLogin would receive the new value and the readInt for
     * EnableStatus would land on a string slot, shifting every later field. This body repeats
     * readFromParcel line for line rather than calling it, so any change to one must be copied to
     * the other.
     */
    protected AccountDB(Parcel parcel) {
        // Slot 1 of the sequence; the reads below advance the Parcel's position one value at a
        // time.
        AccessToken = parcel.readString();
        Expiration = parcel.readString();
        UID = parcel.readString();
        Account = parcel.readString();
        PhoneNumber = parcel.readString();
        DisplayName = parcel.readString();
        ClientID = parcel.readString();
        AccountType = parcel.readString();
        AccountUUID = parcel.readString();
        DeviceUUID = parcel.readString();
        DafuUUID = parcel.readString();
        AccessTokenExpireDateTime = parcel.readString();
        LoginDateTime = parcel.readString();
        AccountNumber = parcel.readString();
        LoginStatus = parcel.readString();
        AccountName = parcel.readString();
        SmsToken = parcel.readString();
        Fingerprint = parcel.readString();
        ChallengeToken = parcel.readString();
        LocalCode = parcel.readString();
        DeviceType = parcel.readString();
        ResourceType = parcel.readString();
        VIPDeviceStart = parcel.readString();
        VIPAccountStart = parcel.readString();
        VIPAccountStatus = parcel.readString();
        Email = parcel.readString();
        VIPDeviceStatus = parcel.readString();
        VIPAccountExpire = parcel.readString();
        VIPDeviceExpire = parcel.readString();
        DeviceRights = parcel.readString();
        Msg = parcel.readString();
        LastTimeOfLogin = parcel.readString();
        // Slot 33 is read as an int, matching writeInt in writeToParcel; reading it as a string
        // here would misalign every field that follows.
        EnableStatus = parcel.readInt();
        IsNewAccount = parcel.readString();

        // Slots 35 to 42 follow directly after IsNewAccount; the blank lines in this list only
        // group fields visually and have no effect on the Parcel layout.
        IsNewStarAccount = parcel.readString();
        Appid = parcel.readString();
        Vuserid = parcel.readString();
        Vusession = parcel.readString();
        Openid = parcel.readString();
        OpenAccessToken = parcel.readString();
        Nickname = parcel.readString();
        Headimgurl = parcel.readString();

        // The two Diamond values and the three-value groups below keep the same internal order as
        // the writes, which is not always start-before-expire, for example Tvbc reads status first
        // while the next group reads expire first.
        DiamondVIPAccountStart = parcel.readString();
        DiamondVIPAccountExpire = parcel.readString();

        TvbcVIPAccountStatus = parcel.readString();
        TvbcVIPAccountStart = parcel.readString();
        TvbcVIPAccountExpire = parcel.readString();

        IQIYITvbcVIPAccountExpire = parcel.readString();
        IQIYITvbcVIPAccountStart = parcel.readString();
        IQIYITvbcVIPAccountStatus = parcel.readString();

        OldVIPAccountStart = parcel.readString();
        OldVIPAccountExpire = parcel.readString();
        OldVIPAccountStatus = parcel.readString();
        OldVIPDeviceStart = parcel.readString();
        OldVIPDeviceExpire = parcel.readString();
        OldVIPDeviceStatus = parcel.readString();
        OldVipAccountIsPass = parcel.readString();
        mSite = parcel.readString();
        VipAccountIsPass = parcel.readString();
        GitvCode = parcel.readString();
        DeviceToAccountUUID = parcel.readString();
        // Slot 62, the final value; after this read the Parcel's position sits just past this
        // record, so the caller can read whatever was written after it.
        Password = parcel.readString();

    }

    /**
     * Creates an empty record with every string null and EnableStatus 0, for callers that fill it
     * through the setters or through readFromParcel.
     */
    public AccountDB() {

    }

    /**
     * Getters return the stored reference directly, including null for any field never set, and do
     * no formatting or conversion of the token, date or status strings.
     */
    public String getAccessToken() {
        return AccessToken;
    }

    public String getAccessTokenExpireDateTime() {
        return AccessTokenExpireDateTime;
    }

    public String getAccount() {
        return Account;
    }

    public String getAccountName() {
        return AccountName;
    }

    public String getAccountNumber() {
        return AccountNumber;
    }

    public String getAccountType() {
        return AccountType;
    }

    public String getAccountUUID() {
        return AccountUUID;
    }

    public String getAppid() {
        return Appid;
    }

    public String getChallengeToken() {
        return ChallengeToken;
    }

    public String getClientID() {
        return ClientID;
    }

    public String getDafuUUID() {
        return DafuUUID;
    }

    public String getDeviceRights() {
        return DeviceRights;
    }

    public String getDeviceToAccountUUID() {
        return DeviceToAccountUUID;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public String getDeviceUUID() {
        return DeviceUUID;
    }

    public String getDiamondVIPAccountExpire() {
        return DiamondVIPAccountExpire;
    }

    public String getDiamondVIPAccountStart() {
        return DiamondVIPAccountStart;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public String getEmail() {
        return Email;
    }

    /**
     * Returns 0 for a record that was never given a value, which is also the value a writer of 0
     * produces, so 0 alone cannot tell an unset record from an explicit 0.
     */
    public int getEnableStatus() {
        return EnableStatus;
    }

    public String getExpiration() {
        return Expiration;
    }

    public String getFingerprint() {
        return Fingerprint;
    }

    public String getGitvCode() {
        return GitvCode;
    }

    public String getHeadimgurl() {
        return Headimgurl;
    }

    public String getIQIYITvbcVIPAccountExpire() {
        return IQIYITvbcVIPAccountExpire;
    }

    public String getIQIYITvbcVIPAccountStart() {
        return IQIYITvbcVIPAccountStart;
    }

    public String getIQIYITvbcVIPAccountStatus() {
        return IQIYITvbcVIPAccountStatus;
    }

    public String getIsNewAccount() {
        return IsNewAccount;
    }

    public String getIsNewStarAccount() {
        return IsNewStarAccount;
    }

    public String getLastTimeOfLogin() {
        return LastTimeOfLogin;
    }

    public String getLocalCode() {
        return LocalCode;
    }

    public String getLoginDateTime() {
        return LoginDateTime;
    }

    public String getLoginStatus() {
        return LoginStatus;
    }

    public String getMsg() {
        return Msg;
    }

    public String getNickname() {
        return Nickname;
    }

    public String getOldVIPAccountExpire() {
        return OldVIPAccountExpire;
    }

    public String getOldVIPAccountStart() {
        return OldVIPAccountStart;
    }

    public String getOldVIPAccountStatus() {
        return OldVIPAccountStatus;
    }

    public String getOldVIPDeviceExpire() {
        return OldVIPDeviceExpire;
    }

    public String getOldVIPDeviceStart() {
        return OldVIPDeviceStart;
    }

    public String getOldVIPDeviceStatus() {
        return OldVIPDeviceStatus;
    }

    /**
     * Both IsPass values and all status values are opaque strings here; any meaning given to their
     * contents belongs to the code that sets and reads them.
     */
    public String getOldVipAccountIsPass() {
        return OldVipAccountIsPass;
    }

    public String getOpenAccessToken() {
        return OpenAccessToken;
    }

    public String getOpenid() {
        return Openid;
    }

    /**
     * Returns whatever string was last set or read into Password, with no transformation.
     */
    public String getPassword() {
        return Password;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getResourceType() {
        return ResourceType;
    }

    public String getSmsToken() {
        return SmsToken;
    }

    public String getTvbcVIPAccountExpire() {
        return TvbcVIPAccountExpire;
    }

    public String getTvbcVIPAccountStart() {
        return TvbcVIPAccountStart;
    }

    public String getTvbcVIPAccountStatus() {
        return TvbcVIPAccountStatus;
    }

    public String getUID() {
        return UID;
    }

    public String getVIPAccountExpire() {
        return VIPAccountExpire;
    }

    public String getVIPAccountStart() {
        return VIPAccountStart;
    }

    public String getVIPAccountStatus() {
        return VIPAccountStatus;
    }

    public String getVIPDeviceExpire() {
        return VIPDeviceExpire;
    }

    public String getVIPDeviceStart() {
        return VIPDeviceStart;
    }

    public String getVIPDeviceStatus() {
        return VIPDeviceStatus;
    }

    public String getVipAccountIsPass() {
        return VipAccountIsPass;
    }

    public String getVuserid() {
        return Vuserid;
    }

    public String getVusession() {
        return Vusession;
    }

    /**
     * Accessor name keeps the field's lowercase-m spelling, so callers use getmSite and setmSite
     * exactly as written.
     */
    public String getmSite() {
        return mSite;
    }

    /**
     * Overwrites every field of this existing instance from the Parcel, in the same order as the
     * Parcel constructor and writeToParcel. Values assigned earlier through setters are replaced,
     * including with null where the Parcel holds a null string. The Parcel must be positioned at
     * the start of a record written by writeToParcel, or the fields will receive shifted values.
     */
    public void readFromParcel(Parcel source) {
        AccessToken = source.readString();
        Expiration = source.readString();
        UID = source.readString();
        Account = source.readString();
        PhoneNumber = source.readString();
        DisplayName = source.readString();
        ClientID = source.readString();
        AccountType = source.readString();
        AccountUUID = source.readString();
        DeviceUUID = source.readString();
        DafuUUID = source.readString();
        AccessTokenExpireDateTime = source.readString();
        LoginDateTime = source.readString();
        AccountNumber = source.readString();
        LoginStatus = source.readString();
        AccountName = source.readString();
        SmsToken = source.readString();
        Fingerprint = source.readString();
        ChallengeToken = source.readString();
        LocalCode = source.readString();
        DeviceType = source.readString();
        ResourceType = source.readString();
        VIPDeviceStart = source.readString();
        VIPAccountStart = source.readString();
        VIPAccountStatus = source.readString();
        Email = source.readString();
        VIPDeviceStatus = source.readString();
        VIPAccountExpire = source.readString();
        VIPDeviceExpire = source.readString();
        DeviceRights = source.readString();
        Msg = source.readString();
        LastTimeOfLogin = source.readString();
        // Int slot, matching writeInt(EnableStatus) in writeToParcel and readInt in the Parcel
        // constructor.
        EnableStatus = source.readInt();
        IsNewAccount = source.readString();

        IsNewStarAccount = source.readString();

        // Continues the fixed order at slot 36; this list must stay identical to the constructor's
        // list above.
        Appid = source.readString();
        Vuserid = source.readString();
        Vusession = source.readString();
        Openid = source.readString();
        OpenAccessToken = source.readString();
        Nickname = source.readString();
        Headimgurl = source.readString();

        DiamondVIPAccountStart = source.readString();
        DiamondVIPAccountExpire = source.readString();

        TvbcVIPAccountStatus = source.readString();
        TvbcVIPAccountStart = source.readString();
        TvbcVIPAccountExpire = source.readString();

        IQIYITvbcVIPAccountExpire = source.readString();
        IQIYITvbcVIPAccountStart = source.readString();
        IQIYITvbcVIPAccountStatus = source.readString();

        // Six Old VIP values are read in the order account start, expire and status, then device
        // start, expire and status, with OldVipAccountIsPass following as slot 57.
        OldVIPAccountStart = source.readString();
        OldVIPAccountExpire = source.readString();
        OldVIPAccountStatus = source.readString();

        OldVIPDeviceStart = source.readString();
        OldVIPDeviceExpire = source.readString();
        OldVIPDeviceStatus = source.readString();
        OldVipAccountIsPass = source.readString();

        mSite = source.readString();
        VipAccountIsPass = source.readString();
        GitvCode = source.readString();
        DeviceToAccountUUID = source.readString();
        // Final read, slot 62, matching the last write in writeToParcel.
        Password = source.readString();

    }

    /**
     * Setters assign the argument as given, null included, with no validation, trimming or format
     * checks; whatever is stored here is what writeToParcel later writes.
     */
    public void setAccessToken(String AccessToken) {
        this.AccessToken = AccessToken;
    }

    /**
     * The parameter spelling differs in case from the field, but the assignment targets
     * this.AccessTokenExpireDateTime through the explicit this qualifier.
     */
    public void setAccessTokenExpireDateTime(String AccesstokenExpireDateTime) {
        this.AccessTokenExpireDateTime = AccesstokenExpireDateTime;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public void setAccountName(String AccountName) {
        this.AccountName = AccountName;
    }

    /**
     * Uses a lowercase parameter name, unlike most setters here, but the explicit this qualifier
     * keeps the assignment on the field.
     */
    public void setAccountNumber(String accountNumber) {
        this.AccountNumber = accountNumber;
    }

    public void setAccountType(String AccountType) {
        this.AccountType = AccountType;
    }

    public void setAccountUUID(String AccountUUID) {
        this.AccountUUID = AccountUUID;
    }

    public void setAppid(String Appid) {
        this.Appid = Appid;
    }

    public void setChallengeToken(String ChallengeToken) {
        this.ChallengeToken = ChallengeToken;
    }

    public void setClientID(String ClientID) {
        this.ClientID = ClientID;
    }

    public void setDafuUUID(String DafuUUID) {
        this.DafuUUID = DafuUUID;
    }

    public void setDeviceRights(String DeviceRights) {
        this.DeviceRights = DeviceRights;
    }

    public void setDeviceToAccountUUID(String DeviceToAccountUUID) {
        this.DeviceToAccountUUID = DeviceToAccountUUID;
    }

    public void setDeviceType(String DeviceType) {
        this.DeviceType = DeviceType;
    }

    public void setDeviceUUID(String DeviceUUID) {
        this.DeviceUUID = DeviceUUID;
    }

    public void setDiamondVIPAccountExpire(String DiamondVIPAccountExpire) {
        this.DiamondVIPAccountExpire = DiamondVIPAccountExpire;
    }

    public void setDiamondVIPAccountStart(String DiamondVIPAccountStart) {
        this.DiamondVIPAccountStart = DiamondVIPAccountStart;
    }

    public void setDisplayName(String DisplayName) {
        this.DisplayName = DisplayName;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    /**
     * Accepts any int, including negatives; no range is enforced and the value is written as is
     * into slot 33.
     */
    public void setEnableStatus(int EnableStatus) {
        this.EnableStatus = EnableStatus;
    }

    public void setExpiration(String Expiration) {
        this.Expiration = Expiration;
    }

    public void setFingerprint(String Fingerprint) {
        this.Fingerprint = Fingerprint;
    }

    public void setGitvCode(String GitvCode) {
        this.GitvCode = GitvCode;
    }

    public void setHeadimgurl(String Headimgurl) {
        this.Headimgurl = Headimgurl;
    }

    public void setIQIYITvbcVIPAccountExpire(String IQIYITvbcVIPAccountExpire) {
        this.IQIYITvbcVIPAccountExpire = IQIYITvbcVIPAccountExpire;
    }

    public void setIQIYITvbcVIPAccountStart(String IQIYITvbcVIPAccountStart) {
        this.IQIYITvbcVIPAccountStart = IQIYITvbcVIPAccountStart;
    }

    public void setIQIYITvbcVIPAccountStatus(String IQIYITvbcVIPAccountStatus) {
        this.IQIYITvbcVIPAccountStatus = IQIYITvbcVIPAccountStatus;
    }

    public void setIsNewAccount(String IsNewAccount) {
        this.IsNewAccount = IsNewAccount;
    }

    public void setIsNewStarAccount(String IsNewStarAccount) {
        this.IsNewStarAccount = IsNewStarAccount;
    }

    public void setLastTimeOfLogin(String LastTimeOfLogin) {
        this.LastTimeOfLogin = LastTimeOfLogin;
    }

    public void setLocalCode(String LocalCode) {
        this.LocalCode = LocalCode;
    }

    public void setLoginDateTime(String LoginDateTime) {
        this.LoginDateTime = LoginDateTime;
    }

    public void setLoginStatus(String LoginStatus) {
        this.LoginStatus = LoginStatus;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public void setNickname(String Nickname) {
        this.Nickname = Nickname;
    }

    public void setOldVIPAccountExpire(String OldVIPAccountExpire) {
        this.OldVIPAccountExpire = OldVIPAccountExpire;
    }

    public void setOldVIPAccountStart(String OldVIPAccountStart) {
        this.OldVIPAccountStart = OldVIPAccountStart;
    }

    public void setOldVIPAccountStatus(String OldVIPAccountStatus) {
        this.OldVIPAccountStatus = OldVIPAccountStatus;
    }

    public void setOldVIPDeviceExpire(String OldVIPDeviceExpire) {
        this.OldVIPDeviceExpire = OldVIPDeviceExpire;
    }

    public void setOldVIPDeviceStart(String OldVIPDeviceStart) {
        this.OldVIPDeviceStart = OldVIPDeviceStart;
    }

    public void setOldVIPDeviceStatus(String OldVIPDeviceStatus) {
        this.OldVIPDeviceStatus = OldVIPDeviceStatus;
    }

    public void setOldVipAccountIsPass(String OldVipAccountIsPass) {
        this.OldVipAccountIsPass = OldVipAccountIsPass;
    }

    public void setOpenAccessToken(String OpenAccessToken) {
        this.OpenAccessToken = OpenAccessToken;
    }

    public void setOpenid(String Openid) {
        this.Openid = Openid;
    }

    /**
     * Stores the given string as is; it is included in writeToParcel and in toString exactly like
     * every other field.
     */
    public void setPassword(String Password) {
        this.Password = Password;
    }

    public void setPhoneNumber(String PhoneNumber) {
        this.PhoneNumber = PhoneNumber;
    }

    public void setResourceType(String ResourceType) {
        this.ResourceType = ResourceType;
    }

    public void setSmsToken(String SmsToken) {
        this.SmsToken = SmsToken;
    }

    public void setTvbcVIPAccountExpire(String TvbcVIPAccountExpire) {
        this.TvbcVIPAccountExpire = TvbcVIPAccountExpire;
    }

    public void setTvbcVIPAccountStart(String TvbcVIPAccountStart) {
        this.TvbcVIPAccountStart = TvbcVIPAccountStart;
    }

    public void setTvbcVIPAccountStatus(String TvbcVIPAccountStatus) {
        this.TvbcVIPAccountStatus = TvbcVIPAccountStatus;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public void setVIPAccountExpire(String VIPAccountExpire) {
        this.VIPAccountExpire = VIPAccountExpire;
    }

    public void setVIPAccountStart(String VIPAccountStart) {
        this.VIPAccountStart = VIPAccountStart;
    }

    public void setVIPAccountStatus(String VIPAccountStatus) {
        this.VIPAccountStatus = VIPAccountStatus;
    }

    public void setVIPDeviceExpire(String VIPDeviceExpire) {
        this.VIPDeviceExpire = VIPDeviceExpire;
    }

    public void setVIPDeviceStart(String VIPDeviceStart) {
        this.VIPDeviceStart = VIPDeviceStart;
    }

    public void setVIPDeviceStatus(String VIPDeviceStatus) {
        this.VIPDeviceStatus = VIPDeviceStatus;
    }

    public void setVipAccountIsPass(String VipAccountIsPass) {
        this.VipAccountIsPass = VipAccountIsPass;
    }

    public void setVuserid(String Vuserid) {
        this.Vuserid = Vuserid;
    }

    public void setVusession(String Vusession) {
        this.Vusession = Vusession;
    }

    /**
     * Last setter; assigning a new string here changes slot 58 of the next Parcel write.
     */
    public void setmSite(String mSite) {
        this.mSite = mSite;
    }

    /**
     * Builds a single-line text form listing every field in Parcel order, each string field quoted
     * and the int EnableStatus unquoted.
     */
    @Override
    public String toString() {
        // A null field prints as the four characters null between the quotes, because string
        // concatenation turns a null reference into that text; for example an empty record prints
        // AccessToken='null' for its first entry.
        return "AccountDB{" +
                "AccessToken='" + AccessToken + '\'' +
                ", Expiration='" + Expiration + '\'' +
                ", UID='" + UID + '\'' +
                ", Account='" + Account + '\'' +
                ", PhoneNumber='" + PhoneNumber + '\'' +
                ", DisplayName='" + DisplayName + '\'' +
                ", ClientID='" + ClientID + '\'' +
                ", AccountType='" + AccountType + '\'' +
                ", AccountUUID='" + AccountUUID + '\'' +
                ", DeviceUUID='" + DeviceUUID + '\'' +
                ", DafuUUID='" + DafuUUID + '\'' +
                ", AccessTokenExpireDateTime='" + AccessTokenExpireDateTime + '\'' +
                ", LoginDateTime='" + LoginDateTime + '\'' +
                ", AccountNumber='" + AccountNumber + '\'' +
                ", LoginStatus='" + LoginStatus + '\'' +
                ", AccountName='" + AccountName + '\'' +
                ", SmsToken='" + SmsToken + '\'' +
                ", Fingerprint='" + Fingerprint + '\'' +
                ", ChallengeToken='" + ChallengeToken + '\'' +
                ", LocalCode='" + LocalCode + '\'' +
                ", DeviceType='" + DeviceType + '\'' +
                ", ResourceType='" + ResourceType + '\'' +
                ", VIPDeviceStart='" + VIPDeviceStart + '\'' +
                ", VIPAccountStart='" + VIPAccountStart + '\'' +
                ", VIPAccountStatus='" + VIPAccountStatus + '\'' +
                ", Email='" + Email + '\'' +
                ", VIPDeviceStatus='" + VIPDeviceStatus + '\'' +
                ", VIPAccountExpire='" + VIPAccountExpire + '\'' +
                ", VIPDeviceExpire='" + VIPDeviceExpire + '\'' +
                ", DeviceRights='" + DeviceRights + '\'' +
                ", Msg='" + Msg + '\'' +
                ", LastTimeOfLogin='" + LastTimeOfLogin + '\'' +
                ", EnableStatus=" + EnableStatus +
                ", IsNewAccount='" + IsNewAccount + '\'' +
                ", IsNewStarAccount='" + IsNewStarAccount + '\'' +
                ", Appid='" + Appid + '\'' +
                ", Vuserid='" + Vuserid + '\'' +
                ", Vusession='" + Vusession + '\'' +
                ", Openid='" + Openid + '\'' +
                ", OpenAccessToken='" + OpenAccessToken + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", Headimgurl='" + Headimgurl + '\'' +
                ", DiamondVIPAccountStart='" + DiamondVIPAccountStart + '\'' +
                ", DiamondVIPAccountExpire='" + DiamondVIPAccountExpire + '\'' +
                ", TvbcVIPAccountStatus='" + TvbcVIPAccountStatus + '\'' +
                ", TvbcVIPAccountStart='" + TvbcVIPAccountStart + '\'' +
                ", TvbcVIPAccountExpire='" + TvbcVIPAccountExpire + '\'' +
                ", IQIYITvbcVIPAccountExpire='" + IQIYITvbcVIPAccountExpire + '\'' +
                ", IQIYITvbcVIPAccountStart='" + IQIYITvbcVIPAccountStart + '\'' +
                ", IQIYITvbcVIPAccountStatus='" + IQIYITvbcVIPAccountStatus + '\'' +
                ", OldVIPAccountStart='" + OldVIPAccountStart + '\'' +
                ", OldVIPAccountExpire='" + OldVIPAccountExpire + '\'' +
                ", OldVIPAccountStatus='" + OldVIPAccountStatus + '\'' +
                ", OldVIPDeviceStart='" + OldVIPDeviceStart + '\'' +
                ", OldVIPDeviceExpire='" + OldVIPDeviceExpire + '\'' +
                ", OldVIPDeviceStatus='" + OldVIPDeviceStatus + '\'' +
                ", OldVipAccountIsPass='" + OldVipAccountIsPass + '\'' +
                ", mSite='" + mSite + '\'' +
                ", VipAccountIsPass='" + VipAccountIsPass + '\'' +
                ", GitvCode='" + GitvCode + '\'' +
                ", DeviceToAccountUUID='" + DeviceToAccountUUID + '\'' +
                ", Password='" + Password + '\'' +
                '}';
    }

    /**
     * Returns 0 because the content is only strings and one int; the record holds no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 62 values in the fixed order that both the Parcel constructor and readFromParcel
     * expect. The flags argument is not consulted, so the same bytes are written whether or not
     * the caller is returning a value. Adding, removing or reordering a write here requires the
     * same change in both read paths, or every field after the change will be restored into the
     * wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Slot 1; writeString accepts null, and the matching readString returns null for it.
        dest.writeString(AccessToken);
        dest.writeString(Expiration);
        dest.writeString(UID);
        dest.writeString(Account);
        dest.writeString(PhoneNumber);
        dest.writeString(DisplayName);
        dest.writeString(ClientID);
        dest.writeString(AccountType);
        dest.writeString(AccountUUID);
        dest.writeString(DeviceUUID);
        dest.writeString(DafuUUID);
        dest.writeString(AccessTokenExpireDateTime);
        dest.writeString(LoginDateTime);
        dest.writeString(AccountNumber);
        dest.writeString(LoginStatus);
        dest.writeString(AccountName);
        dest.writeString(SmsToken);
        dest.writeString(Fingerprint);
        dest.writeString(ChallengeToken);
        dest.writeString(LocalCode);
        dest.writeString(DeviceType);
        dest.writeString(ResourceType);
        dest.writeString(VIPDeviceStart);
        dest.writeString(VIPAccountStart);
        dest.writeString(VIPAccountStatus);
        dest.writeString(Email);
        dest.writeString(VIPDeviceStatus);
        dest.writeString(VIPAccountExpire);
        dest.writeString(VIPDeviceExpire);
        dest.writeString(DeviceRights);
        dest.writeString(Msg);
        dest.writeString(LastTimeOfLogin);
        // Writes the int slot 33; changing EnableStatus to a string type would require changing
        // this call and both readInt calls together.
        dest.writeInt(EnableStatus);
        dest.writeString(IsNewAccount);

        dest.writeString(IsNewStarAccount);
        dest.writeString(Appid);
        dest.writeString(Vuserid);
        dest.writeString(Vusession);
        dest.writeString(Openid);
        dest.writeString(OpenAccessToken);
        dest.writeString(Nickname);
        dest.writeString(Headimgurl);

        // Groups after this point are written in the same internal order as they are read, for
        // example the Tvbc group writes status, start and then expire.
        dest.writeString(DiamondVIPAccountStart);
        dest.writeString(DiamondVIPAccountExpire);

        dest.writeString(TvbcVIPAccountStatus);
        dest.writeString(TvbcVIPAccountStart);
        dest.writeString(TvbcVIPAccountExpire);

        dest.writeString(IQIYITvbcVIPAccountExpire);
        dest.writeString(IQIYITvbcVIPAccountStart);
        dest.writeString(IQIYITvbcVIPAccountStatus);

        dest.writeString(OldVIPAccountStart);
        dest.writeString(OldVIPAccountExpire);
        dest.writeString(OldVIPAccountStatus);
        dest.writeString(OldVIPDeviceStart);
        dest.writeString(OldVIPDeviceExpire);
        dest.writeString(OldVIPDeviceStatus);
        dest.writeString(OldVipAccountIsPass);

        dest.writeString(mSite);
        dest.writeString(VipAccountIsPass);
        dest.writeString(GitvCode);
        dest.writeString(DeviceToAccountUUID);
        // Final write, slot 62; anything the caller writes to dest after this call follows this
        // record in the Parcel.
        dest.writeString(Password);

    }

    /**
     * Factory Android uses to rebuild instances from a Parcel; the field must be public, static
     * and named CREATOR for Parcelable to find it.
     */
    public static final Creator<AccountDB> CREATOR = new Creator<AccountDB>() {
        @Override
        public AccountDB createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which consumes exactly one record's
            // 62 values from in.
            return new AccountDB(in);
        }

        @Override
        public AccountDB[] newArray(int size) {
            // Returns an array of the requested length whose entries are all null; the caller
            // fills each element separately.
            return new AccountDB[size];
        }
    };
}
