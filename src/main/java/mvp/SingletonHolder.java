/*
 * Creates one T lazily from the argument of the first getInstance call; later calls return that T
 * and ignore their argument.
 */
package mvp;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public class SingletonHolder<T, A> {
   /**
    * volatile lets the unlocked read see a fully published instance from another thread.
    */
   public volatile T instance;
   public Function1<? super A, ? extends T> creator;

   // Double-checked locking; the creator is released once the instance exists
   @NotNull
   public final T getInstance(A arg) {
      T current = this.instance;
      if (current != null) {
         return current;
      }
      synchronized (this) {
         T created = this.instance;
         if (created == null) {
            Function1<? super A, ? extends T> factory = this.creator;
            if (factory == null) {
               // Reached on a later call only if the creator returned null, since instance then
               // stays null while creator has already been cleared.
               Intrinsics.throwNpe();
               throw null;
            }
            created = factory.invoke(arg);
            this.instance = created;
            this.creator = null;
         }
         return created;
      }
   }

   public SingletonHolder(@NotNull Function1<? super A, ? extends T> creator) {
      Intrinsics.checkParameterIsNotNull(creator, "creator");
      this.creator = creator;
   }
}
