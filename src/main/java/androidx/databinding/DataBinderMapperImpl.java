/*
 * Joins the two feature mappers so a layout lookup can be answered by either; the AI mapper is
 * given by class name, so it is loaded by reflection.
 */
package androidx.databinding;

/**
 * The app's data-binder mapper, which the data-binding compiler writes into each app and
 * DataBindingUtil creates by this name: it joins the earphone part's mapper and the AI part's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.daltetor.audio.DataBinderMapperImpl());
        addMapper("com.selviro.ai.DataBinderMapperImpl");
    }
}
