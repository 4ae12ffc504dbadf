package androidx.databinding;

/**
 * The app-level mapper DataBindingUtil loads by name; it merges the app module's mapper, which
 * collects the library mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zalbetix.hl.DataBinderMapperImpl());
  }
}
