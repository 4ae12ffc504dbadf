/*
 * Maps layout resource ids and view tags to the generated binding classes for this module's ten
 * layouts, and maps bindable property ids to their names. A layout id is first translated through
 * a sparse array to a small internal id. That id selects which binding to build, once the root
 * view's tag has been checked against the expected tag string. getLayoutId runs the same lookup in
 * reverse, from tag string to layout id. The lookup tables are filled in static initializers and
 * only read afterwards.
 */
package com.zalbetix.hl;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalbetix.hl.databinding.ActivityPersonalProfileBindingImpl;
import com.zalbetix.hl.databinding.ActivityUserFragmentBindingImpl;
import com.zalbetix.hl.databinding.ActivityWebViewBindingImpl;
import com.zalbetix.hl.databinding.FragmentPersonalBindingImpl;
import com.zalbetix.hl.databinding.GreetingUserInfoBindingImpl;
import com.zalbetix.hl.databinding.VAccompanyInfoBindingImpl;
import com.zalbetix.hl.databinding.VContactUserInfoBindingImpl;
import com.zalbetix.hl.databinding.VNotificationInfoBindingImpl;
import com.zalbetix.hl.databinding.VUserInfoBindingImpl;
import com.zalbetix.hl.databinding.ViewContactEmptyViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can mean
   * a layout that is not in this module.
   */
  private static final int LAYOUT_ACTIVITYPERSONALPROFILE = 1;

  private static final int LAYOUT_ACTIVITYUSERFRAGMENT = 2;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 3;

  private static final int LAYOUT_FRAGMENTPERSONAL = 4;

  private static final int LAYOUT_GREETINGUSERINFO = 5;

  private static final int LAYOUT_VACCOMPANYINFO = 6;

  private static final int LAYOUT_VCONTACTUSERINFO = 7;

  private static final int LAYOUT_VNOTIFICATIONINFO = 8;

  private static final int LAYOUT_VUSERINFO = 9;

  private static final int LAYOUT_VIEWCONTACTEMPTYVIEW = 10;

  /**
   * Maps layout resource ids to internal ids. Adding a layout needs a new constant, an entry here,
   * a switch case and an entry in InnerLayoutIdLookup, all using the same tag string.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal_profile, LAYOUT_ACTIVITYPERSONALPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_fragment, LAYOUT_ACTIVITYUSERFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_personal, LAYOUT_FRAGMENTPERSONAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.greeting_user_info, LAYOUT_GREETINGUSERINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v_accompany_info, LAYOUT_VACCOMPANYINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v_contact_user_info, LAYOUT_VCONTACTUSERINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v_notification_info, LAYOUT_VNOTIFICATIONINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v_user_info, LAYOUT_VUSERINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_contact_empty_view, LAYOUT_VIEWCONTACTEMPTYVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Yields 0 for a layout id not put in the static block, which skips straight to the null
    // return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the single root view's tag is read. It must be set, or a RuntimeException is thrown
      // before any case is tried.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPERSONALPROFILE: {
          // The tag must match exactly, including the _0 suffix; e.g. a view tagged
          // layout/activity_personal_profile_1 throws the IllegalArgumentException below instead
          // of returning null.
          if ("layout/activity_personal_profile_0".equals(tag)) {
            return new ActivityPersonalProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERFRAGMENT: {
          if ("layout/activity_user_fragment_0".equals(tag)) {
            return new ActivityUserFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_web_view_0".equals(tag)) {
            return new ActivityWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPERSONAL: {
          if ("layout/fragment_personal_0".equals(tag)) {
            return new FragmentPersonalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_personal is invalid. Received: " + tag);
        }
        case  LAYOUT_GREETINGUSERINFO: {
          if ("layout/greeting_user_info_0".equals(tag)) {
            return new GreetingUserInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for greeting_user_info is invalid. Received: " + tag);
        }
        case  LAYOUT_VACCOMPANYINFO: {
          if ("layout/v_accompany_info_0".equals(tag)) {
            return new VAccompanyInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v_accompany_info is invalid. Received: " + tag);
        }
        case  LAYOUT_VCONTACTUSERINFO: {
          if ("layout/v_contact_user_info_0".equals(tag)) {
            return new VContactUserInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v_contact_user_info is invalid. Received: " + tag);
        }
        case  LAYOUT_VNOTIFICATIONINFO: {
          if ("layout/v_notification_info_0".equals(tag)) {
            return new VNotificationInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v_notification_info is invalid. Received: " + tag);
        }
        case  LAYOUT_VUSERINFO: {
          if ("layout/v_user_info_0".equals(tag)) {
            return new VUserInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v_user_info is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCONTACTEMPTYVIEW: {
          if ("layout/view_contact_empty_view_0".equals(tag)) {
            return new ViewContactEmptyViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_contact_empty_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from the lookup, since every internal id from 1 to 10 has
    // a case that either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout only the first view's tag is checked. No case builds a binding here, so
      // the method returns null even when that tag is present.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, and so does any tag missing from InnerLayoutIdLookup; e.g.
    // layout/v_user_info_0 gives R.layout.v_user_info, but layout/unknown_0 gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 3 give the names matching the BR constants; SparseArray.get returns null for any
    // other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Returns a new list on each call, holding the base adapters mapper and another module's
    // mapper in that order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new online.fenvavel.framework.DataBinderMapperImpl());
    return result;
  }

  /**
   * The reverse of BR: maps a property id to its property name.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "Item");
      sKeys.put(2, "Title");
      sKeys.put(3, "Url");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Maps a tag string to a layout resource id. The keys must stay identical to the tags compared
     * in getDataBinder.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/activity_personal_profile_0", R.layout.activity_personal_profile);
      sKeys.put("layout/activity_user_fragment_0", R.layout.activity_user_fragment);
      sKeys.put("layout/activity_web_view_0", R.layout.activity_web_view);
      sKeys.put("layout/fragment_personal_0", R.layout.fragment_personal);
      sKeys.put("layout/greeting_user_info_0", R.layout.greeting_user_info);
      sKeys.put("layout/v_accompany_info_0", R.layout.v_accompany_info);
      sKeys.put("layout/v_contact_user_info_0", R.layout.v_contact_user_info);
      sKeys.put("layout/v_notification_info_0", R.layout.v_notification_info);
      sKeys.put("layout/v_user_info_0", R.layout.v_user_info);
      sKeys.put("layout/view_contact_empty_view_0", R.layout.view_contact_empty_view);
    }
  }
}
