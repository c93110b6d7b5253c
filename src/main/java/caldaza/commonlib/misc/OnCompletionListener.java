/*
 * Generic callback that receives a single result of type T when work finishes.
 */
package caldaza.commonlib.misc;

public interface OnCompletionListener<T>
{
    void onCompletion(T result);
}
