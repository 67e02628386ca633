/*
 * An empty abstract base type for ad sections, with no members.
 */
package ads.core;

public abstract class AdSectionBase {
}
