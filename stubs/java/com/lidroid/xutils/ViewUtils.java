// Stand-in for xUtils 2's ViewUtils (com.lidroid.xutils): binds the @ViewInject fields and the
// @OnClick, @OnItemClick and @OnCompoundButtonCheckedChange methods of an activity, fragment or
// holder to the views of its layout, in the handler's class and its superclasses.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    private ViewUtils() {
    }

    /** Looks the ids up in the activity's content view. */
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Looks the ids up under root, for a fragment or holder whose layout root is given. */
    public static void inject(Object handler, View root) {
        // From the top class down, so a subclass's binding of an id replaces its base class's.
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            classes.add(0, c);
        }
        for (Class<?> c : classes) {
            // Only @ViewInject fields are filled in this stub, unlike xUtils 2, which also fills
            // @ResInject fields from the app's resources.
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    field.setAccessible(true);
                    try {
                        field.set(handler, root.findViewById(inject.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                bindMethod(handler, root, method);
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }

    private static void bindMethod(final Object handler, View root, final Method method) {
        OnClick onClick = method.getAnnotation(OnClick.class);
        OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
        OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
        // Only these three event annotations are bound in this stub, unlike xUtils 2, which also
        // binds others such as @OnLongClick and @OnItemLongClick, so a method carrying only one of
        // those is left unbound here.
        if (onClick == null && onItemClick == null && onChecked == null) {
            return;
        }
        method.setAccessible(true);
        if (onClick != null) {
            for (int id : onClick.value()) {
                View view = root.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invoke(handler, method, v);
                        }
                    });
                }
            }
        }
        if (onItemClick != null) {
            for (int id : onItemClick.value()) {
                View view = root.findViewById(id);
                if (view != null) {
                    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
                            invoke(handler, method, parent, v, position, rowId);
                        }
                    });
                }
            }
        }
        if (onChecked != null) {
            for (int id : onChecked.value()) {
                View view = root.findViewById(id);
                if (view != null) {
                    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton button, boolean checked) {
                            invoke(handler, method, button, checked);
                        }
                    });
                }
            }
        }
    }

    private static void invoke(Object handler, Method method, Object... args) {
        try {
            method.invoke(handler, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
