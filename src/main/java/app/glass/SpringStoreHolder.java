package app.glass;

import app.defaults.DefaultFactory;

public abstract class SpringStoreHolder {
   public static final o1.v_2 springStore;

   static {
      // The factory is built with argument 12.
      DefaultFactory factory = new DefaultFactory(12);
      springStore = new o1.v_2(factory);
   }

    public static final o1.v_2 getSpringStore() {
        return springStore;
    }
}
