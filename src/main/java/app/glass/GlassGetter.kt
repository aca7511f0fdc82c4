package app.glass

// Kotlin, not Java: the backdrop library's classes (Highlight, Shadow) are Java 21 class files,
// which javac at release 17 cannot read.
class GlassGetter(
   val source: FrostedMaterial,
   val kind: Int,
) : Function0<Any?> {

   override fun invoke(): Any? {
      // Kind 0 returns `highlight`, and every other kind returns `shadow`.
      return when (this.kind) {
         0 -> this.source.highlight
         else -> this.source.shadow
      }
   }
}
