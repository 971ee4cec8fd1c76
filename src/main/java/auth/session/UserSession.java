/*
 * Represents a signed-in user as mutable session state that can be parcelled. One constructor
 * restores every field. The other builds a fresh session from an app and its provider profiles,
 * taking the "firebase" profile as the user's own and collecting the other provider ids.
 * getCachedIdToken reads the token response and getUid reads that own profile, so getUid depends
 * on a "firebase" profile having been found. writeToParcel writes tags 1 to 12 inside a SafeParcel
 * header.
 */
package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

import app.auth.signin.MultiFactorInfo;
import app.auth.signin.PhoneMultiFactorInfo;
import app.auth.signin.SignInCredential;
import firebase.auth.api.internal.GetTokenResponse;

/**
 * The signed-in user of an app: its profiles (the "firebase" one first), metadata and tokens,
 * parcelled as tags 1 to 12.
 */
public final class UserSession extends FirebaseUser implements Parcelable {
    public static final Parcelable.Creator<UserSession> CREATOR = new UserSessionCreator();
    public GetTokenResponse tokenResponse;
    public ProviderInfo providerInfo;
    public final String appName;
    public String userType;
    public List<ProviderInfo> userInfos;
    public List<String> providers;
    public String version;
    public Boolean isAnonymous;
    public UserMetadata metadata;
    public boolean isNewUser;
    public SignInCredential oauthCredential;
    public InfoList info;

    public UserSession(GetTokenResponse tokenResponse, ProviderInfo providerInfo, String appName, String userType, List<ProviderInfo> userInfos, List<String> providers, String version, Boolean isAnonymous, UserMetadata metadata, boolean isNewUser, SignInCredential oauthCredential, InfoList info) {
        this.tokenResponse = tokenResponse;
        this.providerInfo = providerInfo;
        this.appName = appName;
        this.userType = userType;
        this.userInfos = userInfos;
        this.providers = providers;
        this.version = version;
        this.isAnonymous = isAnonymous;
        this.metadata = metadata;
        this.isNewUser = isNewUser;
        this.oauthCredential = oauthCredential;
        this.info = info;
    }

    /** A user of the app with these profiles; the one of provider "firebase" is the account's own. */
    public UserSession(FirebaseApp app, List<ProviderInfo> userInfos) {
        this.appName = app.getName();
        // The type and version are fixed markers stored with every fresh session and parcelled as
        // tags 4 and 7.
        this.userType = "com.google.firebase.auth.internal.DefaultFirebaseUser";
        this.version = "2";
        this.userInfos = new ArrayList<>();
        this.providers = new ArrayList<>();
        // Every profile goes into userInfos, the "firebase" one included, but only the others add
        // their provider id. Example: profiles firebase, google.com and phone give providers
        // [google.com, phone] and three userInfos. With no "firebase" profile, providerInfo stays
        // null; with two, the later one wins.
        for (ProviderInfo userInfo : userInfos) {
            if ("firebase".equals(userInfo.providerId)) {
                this.providerInfo = userInfo;
            } else {
                this.providers.add(userInfo.providerId);
            }
            this.userInfos.add(userInfo);
        }
    }

    /** Keeps the phone factors of these. */
    public final void setMultiFactorInfos(List<MultiFactorInfo> multiFactorInfos) {
        List<PhoneMultiFactorInfo> items = new ArrayList<>();
        // A null list stores an empty InfoList, and factors of any other kind are dropped.
        if (multiFactorInfos != null) {
            for (MultiFactorInfo factor : multiFactorInfos) {
                if (factor instanceof PhoneMultiFactorInfo) {
                    items.add((PhoneMultiFactorInfo) factor);
                }
            }
        }
        this.info = new InfoList(items);
    }

    @Override
    public String getCachedIdToken() {
        // Null until a token response has been set.
        return tokenResponse == null ? null : tokenResponse.accessToken;
    }

    @Override
    public String getUid() {
        // Throws NullPointerException when no "firebase" profile was found.
        return providerInfo.uid;
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The header lets finishObjectHeader record the object's length, so a reader can find the
        // end and skip ids it does not know. Each nullable field is passed false, so null values
        // write no tag at all.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, tokenResponse, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 2, providerInfo, flags, false);
        SafeParcelWriter.writeString(parcel, 3, appName, false);
        SafeParcelWriter.writeString(parcel, 4, userType, false);
        SafeParcelWriter.writeTypedList(parcel, 5, userInfos, false);
        SafeParcelWriter.writeStringList(parcel, 6, providers, false);
        SafeParcelWriter.writeString(parcel, 7, version, false);
        SafeParcelWriter.writeBooleanObject(parcel, 8, isAnonymous, false);
        SafeParcelWriter.writeParcelable(parcel, 9, metadata, flags, false);
        // isNewUser is primitive, so tag 10 is always written, unlike the nullable fields around
        // it.
        SafeParcelWriter.writeBoolean(parcel, 10, isNewUser);
        SafeParcelWriter.writeParcelable(parcel, 11, oauthCredential, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 12, info, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
