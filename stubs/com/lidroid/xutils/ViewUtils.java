// Stand-in for xUtils 2's ViewUtils, written for this app: binds the annotated fields and methods declared by the
// handler's own class (private ones too) to the views under a root; ids that are not found are skipped.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {
	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object handler, View root) {
		Class<?> cls = handler.getClass();
		// Only ViewInject fields and OnClick, OnCompoundButtonCheckedChange and OnItemLongClick
		// methods are bound, whereas xUtils 2 also fills ResInject resource fields and wires its
		// other event annotations.
		for (Field field : cls.getDeclaredFields()) {
			ViewInject vi = field.getAnnotation(ViewInject.class);
			View view = vi == null ? null : root.findViewById(vi.value());
			if (view != null) {
				field.setAccessible(true);
				try {
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		for (Method method : cls.getDeclaredMethods()) {
			OnClick click = method.getAnnotation(OnClick.class);
			if (click != null) {
				for (int id : click.value()) {
					View view = root.findViewById(id);
					if (view != null) {
						view.setOnClickListener(v -> call(method, handler, v));
					}
				}
			}
			OnCompoundButtonCheckedChange checked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
			if (checked != null) {
				for (int id : checked.value()) {
					View view = root.findViewById(id);
					if (view instanceof CompoundButton) {
						((CompoundButton) view).setOnCheckedChangeListener((btn, isChecked) -> call(method, handler, btn, isChecked));
					}
				}
			}
			OnItemLongClick longClick = method.getAnnotation(OnItemLongClick.class);
			if (longClick != null) {
				for (int id : longClick.value()) {
					View view = root.findViewById(id);
					if (view instanceof AdapterView) {
						((AdapterView<?>) view).setOnItemLongClickListener(
								(parent, v, position, rowId) -> Boolean.TRUE.equals(call(method, handler, parent, v, position, rowId)));
					}
				}
			}
		}
	}

	/** Invokes a handler method; what the method throws reaches the caller unchanged (checked ones wrapped). */
	private static Object call(Method method, Object handler, Object... args) {
		method.setAccessible(true);
		try {
			return method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
