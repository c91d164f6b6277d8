/*
 * Stand-in under the shortened name the compiled Kotlin code uses for kotlin.jvm.internal.Intrinsics:
 * hands on to the served Kotlin standard library (a = checkNotNullExpressionValue,
 * b = checkNotNullParameter).
 */
package f.i.b;

import kotlin.jvm.internal.Intrinsics;

public final class d_2 {
  private d_2() {}

  public static void a(Object value, String expression) {
    Intrinsics.checkNotNullExpressionValue(value, expression);
  }

  public static void b(Object value, String paramName) {
    Intrinsics.checkNotNullParameter(value, paramName);
  }
}
