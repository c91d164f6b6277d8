/*
 * Stand-in under the shortened name the compiled Kotlin code uses for kotlin.collections.CollectionsKt:
 * hands on to the served Kotlin standard library (a = sortWith).
 */
package f.g;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class g_2 {
  private g_2() {}

  public static <T> void a(List<T> list, Comparator<? super T> comparator) {
    CollectionsKt.sortWith(list, comparator);
  }
}
