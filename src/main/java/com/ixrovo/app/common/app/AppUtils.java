package com.ixrovo.app.common.app;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.stereotype.Component;

/**
 * Hands out beans of the running context to code that is not injected. As a bean factory post
 * processor it is set up before any ordinary bean is created, so constructors and
 * {@code @PostConstruct} methods may already call it.
 */
@Component
public class AppUtils implements BeanFactoryPostProcessor {

	private static ConfigurableListableBeanFactory beanFactory;

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory factory) {
		beanFactory = factory;
	}

	public static <T> T getBean(Class<T> clazz) {
		return beanFactory.getBean(clazz);
	}
}
