/*
 * Trims every slash at the seam: joining a/ with /b gives a/b, and so does joining a// with b.
 */
package daltaro.oppositerude.oppositerude.oppositerude

/** Joins two path parts with exactly one '/' between them. */
fun joinPath(base: String, child: String): String {
    return base.trimEnd('/') + "/" + child.trimStart('/')
}
