package androidx.databinding;

/**
 * The app's own root mapper (normally written by the data-binding compiler): DataBindingUtil loads
 * this class and it hands every layout lookup to the app's com.alnodor.v4.DataBinderMapperImpl,
 * which brings in the base adapters' mapper itself.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.alnodor.v4.DataBinderMapperImpl());
  }
}
