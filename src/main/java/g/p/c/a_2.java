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
	public static final Object g_3 = a_2.a_3.g;
	/**
	 * Transient, so it is null after deserialization and b() recomputes it.
	 */
	private transient KCallable h;
	protected final Object i;
	private final Class j;
	private final String k;
	private final String l;
	private final boolean m;

	public a_2() {
		this(g_3);
	}

	// Computes the reflected object once and caches it.
	public KCallable b() {
		KCallable reflected = this.h;
		// Not synchronized, so concurrent first calls may each run c() before one result is kept.
		if(reflected == null) {
			reflected = this.c();
			this.h = reflected;
		}

		return reflected;
	}

	protected abstract KCallable c();

	public Object f() {
		return this.i;
	}

	public String g() {
		return this.k;
	}

	public KDeclarationContainer h() {
		Class ownerClass = this.j;
		// Null when no owner class was given; the top-level flag chooses n.b over n.a.
		return ownerClass == null?null:(this.m?Reflection.getOrCreateKotlinPackage(ownerClass):Reflection.getOrCreateKotlinClass(ownerClass));
	}

	public String i() {
		return this.l;
	}

	protected a_2(Object receiver) {
		this(receiver, null, null, null, false);
	}

	protected a_2(Object receiver, Class ownerClass, String name, String signature, boolean topLevel) {
		this.i = receiver;
		this.j = ownerClass;
		this.k = name;
		this.l = signature;
		this.m = topLevel;
	}

	private static class a_3 implements Serializable {
		private static final a_2.a_3 g = new a_2.a_3();

		private a_3() {
		}

		private Object readResolve() {
			return g;
		}
	}
}
