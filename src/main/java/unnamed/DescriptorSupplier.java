package unnamed;

import s.u.c.h;

/**
 * The id picks which accessor of the owner is called; ids other than 0 and 1 throw.
 */
public final class DescriptorSupplier extends s.u.c.i implements s.u.b.a {
    public final int id;
    public final Object owner;

    public DescriptorSupplier(int index, Object obj) {
        super(0);
        this.id = index;
        this.owner = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                // A null result is not returned: h.g() runs and a NullPointerException follows.
                s.a.a.a.f1.b.g0 primaryDescriptor = ((s.a.a.a.f1.b.b) this.owner).d0();
                if (primaryDescriptor != null) {
                    return primaryDescriptor;
                }
                h.g();
                throw null;
            case 1:
                s.a.a.a.f1.b.g0 secondaryDescriptor = ((s.a.a.a.f1.b.b) this.owner).h0();
                if (secondaryDescriptor != null) {
                    return secondaryDescriptor;
                }
                h.g();
                throw null;
            default:
                throw null;
        }
    }
}
