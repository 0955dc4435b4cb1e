/*
 * Immutable cache key that copies eight descriptive fields from a RequestKeySource and adds a
 * config and an options object. Equality and hashing use all ten fields.
 */
package unnamed;

import java.util.Objects;

public final class RequestKey {
  public final String name;
  public final int version;
  public final String key;
  public final int flags;
  public final int mode;
  public final ConfigSet config;
  public final SegmentRef options;
  public final String label;
  public final String tag;
  public final String extra;

  /**
   * Copies the fields rather than keeping source, so later changes to source do not change the
   * key.
   */
  public RequestKey(RequestKeySource source, ConfigSet config, SegmentRef options) {
    this.name = source.name;
    this.version = source.version;
    this.key = source.key;
    this.flags = source.flags;
    this.mode = source.mode;
    this.label = source.label;
    this.tag = source.tag;
    this.extra = source.extra;
    this.config = config;
    this.options = options;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    RequestKey key = (RequestKey) other;
    // name, key and options must be non-null or equals throws. label, tag and extra may be null.
    // config is compared through Equality.areEqual.
    return this.name.equals(key.name)
        && this.version == key.version
        && this.key.equals(key.key)
        && this.flags == key.flags
        && this.mode == key.mode
        && Equality.areEqual(this.config, key.config)
        && this.options.equals(key.options)
        && Objects.equals(this.label, key.label)
        && Objects.equals(this.tag, key.tag)
        && Objects.equals(this.extra, key.extra);
  }

  @Override
  public final int hashCode() {
    // Folds the fields in the same order equals compares them, multiplying by 31 at each step.
    int result = ((StringSupport.hashWith((StringSupport.hashWith(217, this.name, 31) + this.version) * 31, this.key, 31)
        + this.flags) * 31 + this.mode) * 31;
    // config and options are dereferenced directly, so a null in either makes hashCode throw.
    result = (this.config.hashCode() + result) * 31;
    result = (this.options.hashCode() + result) * 31;
    // label, tag and extra add 0 when null, matching their null-tolerant comparison in equals.
    result = (result + (this.label == null ? 0 : this.label.hashCode())) * 31;
    result = (result + (this.tag == null ? 0 : this.tag.hashCode())) * 31;
    return result + (this.extra == null ? 0 : this.extra.hashCode());
  }

}
