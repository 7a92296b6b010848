package g.p.c;

import java.io.Serializable;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KCallable;
import kotlin.reflect.KDeclarationContainer;

/**
 * Mixes in KCallable and stays serializable; the cached reflected object is rebuilt on demand rather
 * than stored.
 */
public abstract class a_2 implements KCallable, Serializable {
	/**
	 * Default receiver used by the no-argument constructor, a single shared instance of the
	 * private nested class.
	 */
	public static final Object g_3 = a_2.DefaultReceiver.INSTANCE;
	/**
	 * Transient, so it is null after deserialization and b() recomputes it.
	 */
	private transient KCallable reflected;
	protected final Object i;
	private final Class ownerClass;
	private final String name;
	private final String signature;
	private final boolean topLevel;

	public a_2() {
		this(g_3);
	}

	// Computes the reflected object once and caches it.
	public KCallable b() {
		KCallable reflected = this.reflected;
		// Not synchronized, so concurrent first calls may each run c() before one result is kept.
		if(reflected == null) {
			reflected = this.c();
			this.reflected = reflected;
		}

		return reflected;
	}

	protected abstract KCallable c();

	public Object f() {
		return this.i;
	}

	public String g() {
		return this.name;
	}

	public KDeclarationContainer h() {
		Class ownerClass = this.ownerClass;
		// Null when no owner class was given; the top-level flag chooses the owner's Kotlin package
		// over its Kotlin class.
		return ownerClass == null?null:(this.topLevel?Reflection.getOrCreateKotlinPackage(ownerClass):Reflection.getOrCreateKotlinClass(ownerClass));
	}

	public String i() {
		return this.signature;
	}

	protected a_2(Object receiver) {
		this(receiver, null, null, null, false);
	}

	protected a_2(Object receiver, Class ownerClass, String name, String signature, boolean topLevel) {
		this.i = receiver;
		this.ownerClass = ownerClass;
		this.name = name;
		this.signature = signature;
		this.topLevel = topLevel;
	}

	private static class DefaultReceiver implements Serializable {
		private static final a_2.DefaultReceiver INSTANCE = new a_2.DefaultReceiver();

		private DefaultReceiver() {
		}

		private Object readResolve() {
			return INSTANCE;
		}
	}
}
