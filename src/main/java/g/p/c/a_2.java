package g.p.c;

import java.io.Serializable;

/**
 * Mixes in g.s.a_2 and stays serializable; the cached reflected object is rebuilt on demand rather
 * than stored.
 */
public abstract class a_2 implements g.s.a_2, Serializable {
	/**
	 * Default receiver used by the no-argument constructor, a single shared instance of the
	 * private nested class.
	 */
	public static final Object g_3 = a_2.a_3.g;
	/**
	 * Transient, so it is null after deserialization and b() recomputes it.
	 */
	private transient g.s.a_2 h;
	protected final Object i;
	private final Class j;
	private final String k;
	private final String l;
	private final boolean m;

	public a_2() {
		this(g_3);
	}

	// Computes the reflected object once and caches it.
	public g.s.a_2 b() {
		g.s.a_2 reflected = this.h;
		// Not synchronized, so concurrent first calls may each run c() before one result is kept.
		if(reflected == null) {
			reflected = this.c();
			this.h = reflected;
		}

		return reflected;
	}

	protected abstract g.s.a_2 c();

	public Object f() {
		return this.i;
	}

	public String g() {
		return this.k;
	}

	public g.s.c_2 h() {
		Class ownerClass = this.j;
		// Null when no owner class was given; the top-level flag chooses n.b over n.a.
		return ownerClass == null?null:(this.m?n.b(ownerClass):n.a(ownerClass));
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
	}
}
