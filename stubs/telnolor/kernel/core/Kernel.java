// Stand-in: the host's bean kernel.
package telnolor.kernel.core;

import java.lang.reflect.*;
import java.util.*;

import telnolor.kernel.beans.*;

public class Kernel {

	private final Kernel parent;
	// name -> bean, or its class until first use
	private final Map<String, Object> beans = new LinkedHashMap<>();

	public Kernel(Kernel parent) {
		this.parent = parent;
		beans.put("kernel", this);
	}

	public Builder registerBean(Class<?> cls) {
		return new Builder(cls.getAnnotation(Bean.class).name(), cls).setActive(cls.getAnnotation(Bean.class).active());
	}

	public Builder registerBean(String name) {
		return new Builder(name, null);
	}

	public Object getInstance(String name) {
		Object bean = beans.get(name);
		if (bean instanceof Class<?> cls) {
			try {
				beans.put(name, bean = cls.getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			inject(bean);
			if (bean instanceof Initializable initializable)
				initializable.initialize();
		}
		return bean;
	}

	public <T> List<T> getInstances(Class<T> type) {
		List<T> found = new ArrayList<>();
		for (String name : new ArrayList<>(beans.keySet()))
			if (type.isInstance(beans.get(name)) || beans.get(name) instanceof Class<?> cls && type.isAssignableFrom(cls))
				found.add(type.cast(getInstance(name)));
		return found;
	}

	// @Inject fields get the first fitting bean here, else in the parent.
	public void inject(Object bean) {
		for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass())
			for (Field field : c.getDeclaredFields())
				for (Kernel k = this; k != null && field.isAnnotationPresent(Inject.class); k = k.parent) {
					List<?> found = k.getInstances(field.getType());
					if (!found.isEmpty()) {
						try {
							field.setAccessible(true);
							field.set(bean, found.get(0));
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						}
						break;
					}
				}
	}

	public class Builder {

		private final String name;
		private Object bean;
		private boolean active = true;

		Builder(String name, Object bean) {
			this.name = name;
			this.bean = bean;
		}

		public Builder setActive(boolean active) {
			this.active = active;
			return this;
		}

		public Builder asInstance(Object instance) {
			bean = instance;
			return this;
		}

		public void exec() {
			if (active)
				beans.put(name, bean);
		}
	}
}
