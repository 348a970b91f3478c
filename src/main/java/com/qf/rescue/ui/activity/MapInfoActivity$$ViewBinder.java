/*
 * Connects MapInfoActivity to the views of its layout. bind looks up each of ten ids in source
 * through the Finder and stores the view, cast to the field's type, in the matching target field.
 * unbind clears the same ten fields, so bind must run once the layout is set on source, and the
 * fields hold no views after unbind.
 */
package com.qf.rescue.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.qf.rescue.R;

public class MapInfoActivity$$ViewBinder<T extends MapInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when source lacks the id, and the quoted
    // field name is the text its error shows. castView reports the same name if the view is not of
    // the field's type, so each string must stay in step with its field.
    view = finder.findRequiredView(source, R.id.mmap, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.mmap, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.lv_message, "field 'lvMessage'");
    target.lvMessage = finder.castView(view, R.id.lv_message, "field 'lvMessage'");
    view = finder.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom'");
    target.layoutBottom = finder.castView(view, R.id.layout_bottom, "field 'layoutBottom'");
    view = finder.findRequiredView(source, R.id.layout_all_bottom, "field 'layoutAllBottom'");
    target.layoutAllBottom = finder.castView(view, R.id.layout_all_bottom, "field 'layoutAllBottom'");
    view = finder.findRequiredView(source, R.id.iv_show, "field 'ivShow'");
    target.ivShow = finder.castView(view, R.id.iv_show, "field 'ivShow'");
    view = finder.findRequiredView(source, R.id.layout_call110, "field 'layoutCall110'");
    target.layoutCall110 = finder.castView(view, R.id.layout_call110, "field 'layoutCall110'");
    view = finder.findRequiredView(source, R.id.layout_becall110, "field 'layoutBecall110'");
    target.layoutBecall110 = finder.castView(view, R.id.layout_becall110, "field 'layoutBecall110'");
    view = finder.findRequiredView(source, R.id.layout_becall_view, "field 'layoutBecallView'");
    target.layoutBecallView = finder.castView(view, R.id.layout_becall_view, "field 'layoutBecallView'");
    view = finder.findRequiredView(source, R.id.layout_call_view, "field 'layoutCallView'");
    target.layoutCallView = finder.castView(view, R.id.layout_call_view, "field 'layoutCallView'");
    view = finder.findRequiredView(source, R.id.layout_becall_contact, "field 'layoutBecallContact'");
    target.layoutBecallContact = finder.castView(view, R.id.layout_becall_contact, "field 'layoutBecallContact'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field bound above drops the activity's references to its views, so any field
    // added to bind also needs a matching line here.
    target.mMapView = null;
    target.lvMessage = null;
    target.layoutBottom = null;
    target.layoutAllBottom = null;
    target.ivShow = null;
    target.layoutCall110 = null;
    target.layoutBecall110 = null;
    target.layoutBecallView = null;
    target.layoutCallView = null;
    target.layoutBecallContact = null;
  }
}
