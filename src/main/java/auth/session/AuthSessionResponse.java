package auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Sign-in result parcelled as fields 1 to 5: items, profile, provider id, user, session.
 */
public final class AuthSessionResponse extends e.g.d.h.j {
    public static final Parcelable.Creator<AuthSessionResponse> CREATOR = new AuthSessionResponseCreator();
    public final List<e.g.d.h.n> items = new ArrayList<>();
    public final AdditionalInfo profile;
    public final String providerId;
    @Nullable
    public final UserSession session;
    @Nullable
    public final e.g.d.h.u user;

    public AuthSessionResponse(List<e.g.d.h.n> list, AdditionalInfo additionalInfo, String str, @Nullable e.g.d.h.u user, @Nullable UserSession session) {
        // Only e.g.d.h.n entries are kept; others are dropped. A null list throws here.
        for (e.g.d.h.i info : list) {
            if (info instanceof e.g.d.h.n) {
                this.items.add((e.g.d.h.n) info);
            }
        }
        // Profile and provider id are required, so parcels missing fields 2 or 3 fail when built.
        Objects.requireNonNull(additionalInfo, "null reference");
        this.profile = additionalInfo;
        e.g.a.e.c.a.L(str);
        this.providerId = str;
        this.user = user;
        this.session = session;
    }

    public final void writeToParcel(Parcel parcel, int i) {
        int header = e.g.a.e.c.a.J2(parcel, 20293);
        e.g.a.e.c.a.r2(parcel, 1, this.items, false);
        e.g.a.e.c.a.m2(parcel, 2, this.profile, i, false);
        e.g.a.e.c.a.n2(parcel, 3, this.providerId, false);
        e.g.a.e.c.a.m2(parcel, 4, this.user, i, false);
        e.g.a.e.c.a.m2(parcel, 5, this.session, i, false);
        e.g.a.e.c.a.b4(parcel, header);
    }
}
