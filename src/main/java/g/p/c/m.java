/*
 * Mutable serializable box for one value; toString prints it, or "null" when empty.
 */
package g.p.c;

import java.io.Serializable;

public final class m<T>  implements Serializable {
	public T g;

	public String toString() {
		return String.valueOf(this.g);
	}
}
