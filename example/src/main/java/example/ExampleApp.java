/*
 * Builds every bean it needs from its own @Bean methods, then main starts a context from this
 * class and fetches the service by the name itemService. Five Items go to the service's create
 * call. A CommonFilter, a descending price ordering and a PageCtrlDto then go to its list call,
 * and main prints the rows along with page fields read back from the same PageCtrlDto.
 */
package example;

import com.mt.mtstar.common.constant.FieldValueType;
import com.mt.mtstar.dao.Dao;
import com.mt.mtstar.dao.HibernateDaoImpl;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.PageCtrlDto;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.service.GenericServiceImpl;
import com.mt.mtstar.service.Service;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * A caller of the library: wires Spring with the PostgreSQL that PG_URL names, stores a few items
 * through its own service and prints one filtered, ordered page of them.
 */
@Configuration
@EnableTransactionManagement
public class ExampleApp {

	public static class ItemDao extends HibernateDaoImpl<Item, String> {
	}

	public static class ItemService extends GenericServiceImpl<Item, String> {

		/**
		 * Matched by name to the itemDao() bean; getDefaultDao returns this field as it stands.
		 */
		@Resource
		private ItemDao itemDao;

		@Override
		public Dao<Item, String> getDefaultDao() {
			return itemDao;
		}
	}

	@Bean
	public DataSource dataSource() {
		return new DriverManagerDataSource(System.getenv("PG_URL"), "postgres", "");
	}

	@Bean
	public LocalSessionFactoryBean sessionFactory(DataSource dataSource) {
		LocalSessionFactoryBean factory = new LocalSessionFactoryBean();
		factory.setDataSource(dataSource);
		factory.setAnnotatedClasses(Item.class);
		Properties properties = new Properties();
		properties.setProperty("hibernate.dialect", "org.hibernate.dialect.PostgreSQL10Dialect");
		// With create, Hibernate drops and rebuilds the example_item table at start, so each run
		// begins empty and ids 1 to 5 can be inserted again.
		properties.setProperty("hibernate.hbm2ddl.auto", "create");
		factory.setHibernateProperties(properties);
		return factory;
	}

	@Bean
	public HibernateTransactionManager transactionManager(SessionFactory sessionFactory) {
		return new HibernateTransactionManager(sessionFactory);
	}

	@Bean
	public ItemDao itemDao() {
		return new ItemDao();
	}

	@Bean
	public ItemService itemService() {
		return new ItemService();
	}

	/**
	 * getBean with the raw Service.class yields an untyped Service, hence the unchecked
	 * assignment.
	 */
	@SuppressWarnings("unchecked")
	public static void main(String[] args) {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ExampleApp.class)) {
			Service<Item, String> items = context.getBean("itemService", Service.class);
			items.create(Arrays.asList(
					new Item("1", "north", "pencil", "0.90"),
					new Item("2", "north", "notebook", "3.50"),
					new Item("3", "south", "pen", "1.20"),
					new Item("4", "north", "ruler", "2.10"),
					new Item("5", "north", "paper clips", "1.75")));

			FilterFieldInfoDto north = new FilterFieldInfoDto();
			north.setFieldName("storeNo");
			north.setFilterType(1);
			north.setValueType(FieldValueType.STRING);
			north.setValue("north");
			CommonFilter filter = new CommonFilter();
			filter.getFilterFieldList().add(north);
			OrderByDto byPrice = new OrderByDto();
			byPrice.setColumnName("price");
			byPrice.setDesc(true);
			// With 4 north items and size 3, initPage would give pageAmount (4 + 3 - 1) / 3 = 2;
			// sorted by price descending, page 1 holds notebook 3.50, ruler 2.10 and paper clips
			// 1.75.
			PageCtrlDto page = new PageCtrlDto();
			page.setPageNo(1);
			page.setPageSize(3);

			List<Item> found = items.list(filter, Arrays.asList(byPrice), page);
			System.out.println("Store north, dearest first, page " + page.getPageNo() + " of " + page.getPageAmount()
					+ " (" + page.getRecordAmount() + " items):");
			for (Item item : found) {
				System.out.println("  " + item);
			}
		}
	}
}
