/*
 * Supplies the data binding mapper that the runtime builds by its fixed class name, merging in the
 * app's generated mapper as its only source.
 */
package androidx.databinding;

/**
 * DataBindingUtil's static initializer creates "androidx.databinding.DataBinderMapperImpl"; the data
 * binding compiler generates it in each app (the runtime AAR does not ship it). It merges the app's
 * mapper with the mappers the app's mapper depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * The app's mapper is added at construction, so every lookup through the merged mapper can
   * already reach it.
   */
  DataBinderMapperImpl() {
    addMapper(new com.garlevio.android.voicestorm.VoiceStormDataBinderMapper());
  }
}
