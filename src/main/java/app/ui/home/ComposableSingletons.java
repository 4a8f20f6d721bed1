/*
 * Supplies one shared composable lambda that draws nothing, for callers that need empty content.
 * The static initializer builds it once around emptyContent, and the getter returns that same
 * instance.
 */
package app.ui.home;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons {
   public static final ComposableSingletons INSTANCE = new ComposableSingletons();
   private static Function2<Composer, Integer, Unit> composableLambda;

   public final Function2<Composer, Integer, Unit> getComposableLambda() {
      return composableLambda;
   }

   // Emits nothing; only skips its group when no recomposition is needed
   @Composable
   @FunctionKeyMeta(key = 312559607, startOffset = 2015, endOffset = 2017)
   private static final Unit emptyContent(Composer composer, int changed) {
      // The runtime gets two inputs: whether the low two bits of changed differ from 2, and the
      // lowest bit. When it declines to run the body, the group is skipped as a whole.
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   static {
      // Built once when the class loads, so every call to getComposableLambda returns this same
      // non-null instance.
      composableLambda = (Function2) ComposableLambdaKt.composableLambdaInstance(312559607, false,
              (Function2<Composer, Integer, Unit>) (composer, changed) -> emptyContent(composer, changed));
   }
}
