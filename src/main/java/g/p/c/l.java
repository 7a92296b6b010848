/*
 * Kotlin property reference built on a_2. Two references are equal when they share owner
 * container, name, signature and receiver. Equality against any other KProperty goes through the
 * reflected form. When the self-reflect flag is set, b() returns this object, and toString then
 * falls back to a fixed message.
 */
package g.p.c;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KCallable;
import kotlin.reflect.KProperty;

public abstract class l extends a_2 implements KProperty {
	private final boolean reflectsItself;

	public l() {
		this.reflectsItself = false;
	}

	/**
	 * With the self-reflect flag set, the cached lookup in a_2 is bypassed and c() is never
	 * called.
	 */
	public KCallable b() {
		return this.reflectsItself?this:super.b();
	}

	public boolean equals(Object obj) {
		if(obj == this) {
			return true;
		} else if(obj instanceof l) {
			l other = (l)obj;
			// Every field, the receiver included, must match, and the receiver is compared
			// null-safely; the owner, name and signature are compared directly.
			return this.h().equals(other.h()) && this.g().equals(other.g()) && this.i().equals(other.i()) && Intrinsics.areEqual(this.f(), other.f());
		} else if(obj instanceof KProperty) {
			// Any other KProperty is compared against this object's reflected form.
			return obj.equals(this.b());
		} else {
			return false;
		}
	}

	public int hashCode() {
		// The receiver is left out of the hash, so references that differ only in receiver
		// collide, but equal references still hash the same.
		return ((this.h().hashCode() * 31 + this.g().hashCode()) * 31 + this.i().hashCode());
	}

	public String toString() {
		KCallable reflected = this.b();
		return reflected != this?reflected.toString():"property " + this.g() + " (Kotlin reflection is not available)";
	}

	// Bit 1 marks a top-level owner, bit 2 makes b() return this reference itself.
	public l(Object receiver, Class ownerClass, String name, String signature, int flags) {
		super(receiver, ownerClass, name, signature, (flags & 1) == 1);
		this.reflectsItself = (flags & 2) == 2;
	}
}
