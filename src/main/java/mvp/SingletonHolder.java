package mvp;

import e.l.a.l;
import e.l.b.I;

import g.f.a.d_2;

public class SingletonHolder<T, A> {
   /**
    * Volatile, so a thread that skips the lock sees a fully set instance.
    */
   public volatile T instance;
   public l<? super A, ? extends T> creator;

   // Double-checked locking; the creator is released once the instance exists
   @d_2
   public final T getInstance(A arg) {
      T current = this.instance;
      if (current != null) {
         return current;
      }
      synchronized (this) {
         // Re-read under the lock, because another thread may have created it and cleared the
         // creator in the meantime.
         T created = this.instance;
         if (created == null) {
            l<? super A, ? extends T> factory = this.creator;
            if (factory == null) {
               I.sF();
               throw null;
            }
            // Only the first caller's argument is used; later arguments are ignored.
            created = factory.invoke(arg);
            this.instance = created;
            this.creator = null;
         }
         return created;
      }
   }

   public SingletonHolder(@d_2 l<? super A, ? extends T> creator) {
      I.f(creator, "creator");
      this.creator = creator;
   }
}
