// Stand-in for the BubbleLayout library's arrow direction (com.daasuu.bl, served by no registry),
// under the name the app's code gives it.
package y3;

/** In the order of a view's padding: left, top, right, bottom. */
public enum a_2 {
    LEFT, TOP, RIGHT, BOTTOM
}
