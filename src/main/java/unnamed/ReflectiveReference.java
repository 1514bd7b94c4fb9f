/*
 * Holds the receiver, owning class, name and signature of a reflective reference and leaves
 * computeReflected to subclasses. getOwner wraps top-level owners in a ClassReference and passes
 * others to ReflectionAccess.create.
 */
package unnamed;

import java.io.Serializable;

public abstract class ReflectiveReference implements Reflective, Serializable {
    public final Object receiver;
    public final Class owner;
    public final String refName;
    public final String signature;
    public final boolean isTopLevel;

    public ReflectiveReference(Object receiver, Class owner, String refName, String signature, boolean isTopLevel) {
        this.receiver = receiver;

        this.owner = owner;
        this.refName = refName;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    public final DeclarationContainer getOwner() {
        if (isTopLevel) {
            return new ClassReference(owner);
        }
        return ReflectionAccess.create(owner);
    }

    public abstract Reflective computeReflected();

    /**
     * Transient, so serialization skips it and a deserialized copy starts with null here.
     */
    public transient Reflective reflected;
}
