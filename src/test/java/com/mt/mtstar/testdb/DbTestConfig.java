/*
 * Builds the Spring context for the database tests. One data source feeds both the Hibernate
 * session factory and a JdbcTemplate, and the session factory backs the transaction manager. Beans
 * for RecordDao and the two record services sit beside the scanned shared DAO, where their
 * @Resource members can find them. Static helpers build the ordering and filter objects the tests
 * pass in.
 */
package com.mt.mtstar.testdb;

import com.mt.mtstar.dao.SingleDaoImpl;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.filter.CommonFilter;

import java.util.Properties;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The Spring wiring a caller does: a data source on the PostgreSQL that PG_URL names, a session
 * factory, a transaction manager, the shared SingleDaoImpl found by scanning, and the caller's own
 * DAO and services.
 */
@Configuration
@EnableTransactionManagement
@ComponentScan(basePackageClasses = SingleDaoImpl.class)
public class DbTestConfig {

	@Bean
	public DataSource dataSource() {
		String url = System.getenv("PG_URL");
		// Failing here stops the context from starting, so a missing variable shows up before any
		// test touches a connection.
		if (url == null) {
			throw new IllegalStateException("PG_URL is not set: run the tests through scripts/with-postgres.sh");
		}
		// DriverManagerDataSource opens a new connection on each request with no pooling.
		return new DriverManagerDataSource(url, "postgres", "");
	}

	@Bean
	public LocalSessionFactoryBean sessionFactory(DataSource dataSource) {
		LocalSessionFactoryBean factory = new LocalSessionFactoryBean();
		factory.setDataSource(dataSource);
		// Only Record is mapped, so this session factory knows no other entity.
		factory.setAnnotatedClasses(Record.class);
		Properties properties = new Properties();
		properties.setProperty("hibernate.dialect", "org.hibernate.dialect.PostgreSQL10Dialect");
		// With create, Hibernate drops and recreates the mapped tables when the factory starts, so
		// each context begins with an empty test_record table.
		properties.setProperty("hibernate.hbm2ddl.auto", "create");
		factory.setHibernateProperties(properties);
		return factory;
	}

	@Bean
	public HibernateTransactionManager transactionManager(SessionFactory sessionFactory) {
		return new HibernateTransactionManager(sessionFactory);
	}

	@Bean
	public JdbcTemplate jdbc(DataSource dataSource) {
		// Shares the data source with Hibernate, so plain SQL reaches the same database the DAOs
		// write to.
		return new JdbcTemplate(dataSource);
	}

	@Bean
	public RecordDao recordDao() {
		return new RecordDao();
	}

	@Bean
	public RecordService recordService() {
		return new RecordService();
	}

	@Bean
	public RecordSingleService recordSingleService() {
		return new RecordSingleService();
	}

	public static OrderByDto order(String columnName, boolean desc) {
		OrderByDto order = new OrderByDto();
		order.setColumnName(columnName);
		order.setDesc(desc);
		return order;
	}

	public static CommonFilter filter(FilterFieldInfoDto... fields) {
		CommonFilter filter = new CommonFilter();
		for (FilterFieldInfoDto field : fields) {
			filter.getFilterFieldList().add(field);
		}
		return filter;
	}

	/** An equal (match mode 0), starts-with (1) or contains (2) condition. */
	public static FilterFieldInfoDto equal(String fieldName, int valueType, int matchMode, Object value) {
		FilterFieldInfoDto field = new FilterFieldInfoDto();
		field.setFieldName(fieldName);
		// Every condition built here gets filter type 1; only the value type, match mode and value
		// vary.
		field.setFilterType(1);
		field.setValueType(valueType);
		field.setValueMatchMode(matchMode);
		field.setValue(value);
		return field;
	}
}
