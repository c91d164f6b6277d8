/*
 * Stand-in under the shortened name the compiled Kotlin code uses for
 * kotlin.jvm.internal.DefaultConstructorMarker: a marker type that is never instantiated.
 */
package f.i.b;

public final class b_2 {
  private b_2() {}
}
