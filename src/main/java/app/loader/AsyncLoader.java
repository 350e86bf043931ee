/*
 * Declares a loader that yields an i_2 of String, accepts a listener and reports a unit id.
 */
package app.loader;

import n3.i_2;

public interface AsyncLoader {
   i_2<String> loadResult();

   void setListener(Listener listener);

   String getUnitId();

   public interface Listener {
   }
}
