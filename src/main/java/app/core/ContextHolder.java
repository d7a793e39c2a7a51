package app.core;

public final class ContextHolder {

   /**
    * The container is fixed at construction and never replaced.
    */
   public ContextHolder(v4.a_2 container) {
      this.container = container;
   }

   public final v4.a_2 container;
}
