/*
 * Generic data-access base for one mapped entity type, run through the current session of an
 * injected Hibernate SessionFactory. Reads turn a CommonFilter into Criteria restrictions in
 * prepareConditions; prepareCriteria adds ordering on top, and list, count, exist, listProjection
 * and getList all start from these. Writes take three forms: per-entity session calls flushed in
 * batches, bulk HQL statements built from the entity's simple class name, and native SQL that
 * moves, deletes or merges rows between store or folder numbers by matching key columns. All
 * methods except batchCreate need a session bound to the current context; batchCreate opens its
 * own stateless session and transaction.
 */
package com.mt.mtstar.dao;

import com.mt.mtstar.common.constant.FieldValueType;
import com.mt.mtstar.common.util.ListUtils;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.PageCtrlDto;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.filter.DataFilter;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.persistence.Table;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.dialect.function.CastFunction;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.internal.CriteriaImpl;
import org.hibernate.loader.criteria.CriteriaQueryTranslator;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.transform.Transformers;
import org.hibernate.type.IntegerType;
import org.hibernate.type.StringType;
import org.springframework.util.StringUtils;

/**
 * T is the mapped entity and PK its identifier type; a subclass must directly extend this class
 * with both type arguments fixed so the constructor can resolve the entity class.
 */
public class HibernateDaoImpl<T, PK extends Serializable> implements Dao<T, PK> {

	/**
	 * Number of saves or updates between each flush and clear in the collection variants of create
	 * and update, which keeps the session cache from growing with the whole collection.
	 */
	protected static final int BATCH_SIZE = 100;
	
	/**
	 * Entity class resolved once in the constructor and used by every query; it stays null when
	 * the runtime class's direct superclass is not a parameterized type.
	 */
	protected Class<T> type;
	
	@Resource
	protected SessionFactory sessionFactory;
	
	/**
	 * Reads the first type argument from the generic superclass of the runtime class, so for a
	 * subclass declared as extending HibernateDaoImpl<Foo, String>, type becomes Foo.class.
	 */
	@SuppressWarnings("unchecked")
	public HibernateDaoImpl() {
		Class<?> c = this.getClass();
		Type t = c.getGenericSuperclass();
		if ( t instanceof ParameterizedType ) {
			this.type = (Class<T>)((ParameterizedType)t).getActualTypeArguments()[0];
		}
	}

	/**
	 * getCurrentSession fails when no session is bound to the current context, so callers need a
	 * surrounding transaction or equivalent session context.
	 */
	public Session session() {
		return this.sessionFactory.getCurrentSession();
	}

	/**
	 * Session.get returns null when no row has this id.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public T find(PK id) {
		// TODO Add try catch block here.
		return (T)this.session().get(this.type, id);
	}

	/**
	 * A null entity is ignored rather than passed to the session.
	 */
	@Override
	public void create(T entity) {
		if ( entity == null ) {
			return;
		}
		// TODO Add a try catch block here.
		this.session().save(entity);
	}

	/**
	 * A null or empty collection does nothing. With 250 entities the session is flushed and
	 * cleared after the 100th and 200th save; the last 50 stay pending until the session is next
	 * flushed.
	 */
	@Override
	public void create(Collection<T> entities) {
		if ( entities == null || entities.size() == 0 ) {
			return;
		}
		Session session = this.session();
		int i = 0;
		for ( T entity : entities ) {
			session.save(entity);
			// Clearing detaches every entity saved so far, so later changes to those objects are
			// not tracked by this session.
			if ( ++i % BATCH_SIZE == 0 ) {
				session.flush();
				session.clear();
			}
		}
	}

	/**
	 * A null entity is ignored; otherwise the detached entity is reattached and scheduled for
	 * update.
	 */
	@Override
	public void update(T entity) {
		if ( entity == null ) {
			return;
		}
		// TODO try catch.
		this.session().update(entity);
	}

	/**
	 * Same batching as the collection create: flush and clear after every BATCH_SIZE updates, the
	 * remainder pending until the next flush.
	 */
	@Override
	public void update(Collection<T> entities) {
		if ( entities == null || entities.size() == 0 ) {
			return;
		}
		Session session = this.session();
		int i = 0;
		for ( T entity : entities ) {
			session.update(entity);
			if ( ++i % BATCH_SIZE == 0 ) {
				session.flush();
				session.clear();
			}
		}
	}

	/**
	 * Builds one bulk HQL update for all ids. For fields price with op "+" and value 5, and
	 * address.city with value "X", it produces "update Foo set price = price + :price,
	 * address.city = :addresscity where id in (:ids)". Nothing runs when either collection is null
	 * or empty.
	 */
	@Override
	public void update(Collection<UpdateFieldInfoDto> fields, Collection<PK> ids) {
		if ( fields == null || fields.size() == 0 || ids == null || ids.size() == 0 ) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("update ").append(this.type.getSimpleName()).append(" set");
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		for ( UpdateFieldInfoDto f : fields ) {
			String paramName = f.getFieldName();
			// Named parameters cannot contain dots, so "address.city" binds as ":addresscity"; two
			// field names that reduce to the same parameter name share the value put into the map
			// last.
			if ( paramName.contains(".") ) {
				paramName = StringUtils.deleteAny(f.getFieldName(), ".");
			}
			builder.append(" ").append(f.getFieldName()).append(" = ");	
			// Only "+" and "*" keep the current column value as the left operand; any other op,
			// including null, assigns the value directly.
			if ( "+".equals(f.getOp()) || "*".equals(f.getOp()) ) {
				builder.append(f.getFieldName()).append(" ").append(f.getOp()).append(" ").append(":");	
			} else {
				builder.append(":");
			}
			builder.append(paramName).append(",");	
			paramMap.put(paramName, f.getFieldValue());
		}
		// Delete the last comma.
		builder.delete(builder.length() - 1, builder.length());
		// Where clause.
		builder.append(" where id in (:ids)");
		
		Query q = this.session().createQuery(builder.toString());
		for ( String fn : paramMap.keySet() ) {
			q.setParameter(fn, paramMap.get(fn));
		}
		// The bulk update goes straight to the database, so entities already loaded in the session
		// keep their old field values.
		q.setParameterList("ids", ids).executeUpdate();
	}

	@Override
	public void delete(T entity) {
		if ( entity == null ) {
			return;
		}
		// TODO add try catch.
		this.session().delete(entity);
		// Flushing right away sends the DELETE before the method returns instead of at the end of
		// the unit of work.
		this.session().flush();
	}

	@Override
	public void delete(Collection<PK> ids) {
		if ( ids == null || ids.size() == 0 ) {
			return;
		}
		String entityName = this.type.getSimpleName();
		// A bulk HQL delete on the Id property; it skips cascades and leaves any loaded instances
		// of these ids in the session.
		this.session().createQuery(String.format("delete from %1$s where Id in (:ids)", entityName)).setParameterList("ids", ids).executeUpdate();
	}

	/**
	 * Only a CommonFilter adds restrictions; a null filter, any other DataFilter type or an empty
	 * field list returns the criteria unchanged. Filter type 1 matches a value, type 2 a range,
	 * and every other type an in-list; all restrictions are ANDed.
	 */
	protected DetachedCriteria prepareConditions(DetachedCriteria criteria, DataFilter filter) {
		if ( filter == null ) {
			return criteria;
		}
		CommonFilter f = null;
		// TODO More filter types here.
		if ( filter instanceof CommonFilter ) {
			f = (CommonFilter)filter;
		}
		
		if ( f == null ) {
			return criteria;
		}
		
		if ( f.getFilterFieldList().size() == 0 ) {
			return criteria;
		}
		
		CastFunction castFunc = null;
		CriteriaQueryTranslator translator = null;
		Criteria c = null;
		for ( FilterFieldInfoDto fieldInfo : f.getFilterFieldList() ) {
			// Value match mode 0 means equality, 1 a prefix match and 2 a match anywhere; for
			// string fields any other non-zero mode adds no restriction.
			if ( fieldInfo.getFilterType() == 1 ) {
				// Test if filter value is null (fieldname is null.)
				if (fieldInfo.getValue() == null ) {
					criteria.add(Restrictions.isNull(fieldInfo.getFieldName()));
				} else {
					// This writes equal mode back into the caller's FilterFieldInfoDto, so an
					// empty string matches only an empty column and the change stays on the filter
					// object.
					if ( fieldInfo.getValueType() == FieldValueType.STRING && "".equals(fieldInfo.getValue()))
						fieldInfo.setValueMatchMode(0);
					
					// Only equal if Equal mode.
					if ( fieldInfo.getValueMatchMode() == 0 ) {
						criteria.add(Restrictions.eq(fieldInfo.getFieldName(), fieldInfo.getValue()));
					} else {
						if ( fieldInfo.getValueType() == FieldValueType.STRING) {
							if ( fieldInfo.getValueMatchMode() == 1 ) {
								criteria.add(Restrictions.like(fieldInfo.getFieldName(), fieldInfo.getValue().toString(), MatchMode.START));
							} else if ( fieldInfo.getValueMatchMode() == 2 ) {
								criteria.add(Restrictions.like(fieldInfo.getFieldName(), fieldInfo.getValue().toString(), MatchMode.ANYWHERE));
							}
						} 
						// 添加对数字模糊搜索的支持
						else if ( fieldInfo.getValueType() == FieldValueType.SHORT
								|| fieldInfo.getValueType() == FieldValueType.INT
								|| fieldInfo.getValueType() == FieldValueType.LONG
								|| fieldInfo.getValueType() == FieldValueType.DOUBLE) {
							// For value 12, mode 1 gives "12%" and every other non-zero mode gives
							// "%12%".
							String like;
							if (fieldInfo.getValueMatchMode() == 1) {
								like = String.format("%1$s%%", fieldInfo.getValue());
							} else {
								like = String.format("%%%1$s%%", fieldInfo.getValue());
							}
							
							// The translator is built once per call over a throwaway Criteria of
							// the same entity, only to map a property name to its SQL column under
							// the "this_" root alias that Criteria SQL uses.
							if (null == translator) {
								c = this.session().createCriteria(this.type);
								translator = new CriteriaQueryTranslator((SessionFactoryImplementor)this.sessionFactory, (CriteriaImpl)c, this.type.getName(), "this_" );
							}
							
							String columnName = translator.getColumn(c, fieldInfo.getFieldName());
							
							// CastFunction reads the column from the first argument and the
							// Hibernate type name from the second, and renders "cast(column as
							// <dialect type for string>)".
							ArrayList<String> args = new ArrayList<String>();
							args.add(columnName);
							args.add("string");
							
							if (null == castFunc) {
								castFunc = new CastFunction();
							}
							
							// The rendered SQL compares the cast text with a single "?"
							// placeholder, which sqlRestriction binds to the like pattern as a
							// string.
							String castSql = castFunc.render(IntegerType.INSTANCE, args, (SessionFactoryImplementor) this.sessionFactory)+" like ?";
							
							criteria.add(Restrictions.sqlRestriction(castSql, like, StringType.INSTANCE));							
						}
					}
				}
			} else if ( fieldInfo.getFilterType() == 2 ) {
				// Range filters on string fields add no restriction.
				if ( fieldInfo.getValueType() == FieldValueType.STRING ) {
					// Do nothing.
				} else {
					Object from = fieldInfo.getFrom();
					Object to = fieldInfo.getTo();
					// Each bound is optional. From 10 and to 20 with excludeTo set gives field >=
					// 10 and field < 20; with both bounds null the field is skipped.
					if ( from == null && to == null ) {
						continue;
					}
					if ( from != null ) {
						if ( fieldInfo.isExcludeFrom() ) {
							criteria.add(Restrictions.gt(fieldInfo.getFieldName(), from));
						} else {
							criteria.add(Restrictions.ge(fieldInfo.getFieldName(), from));							
						}
					}
					if ( to != null ) {
						if ( fieldInfo.isExcludeTo() ) {
							criteria.add(Restrictions.lt(fieldInfo.getFieldName(), to));
						} else {
							criteria.add(Restrictions.le(fieldInfo.getFieldName(), to));							
						}
					}
				}
			} else {
				// A null or empty list adds no restriction, so the field does not narrow the
				// result at all.
				Collection<Object> list = fieldInfo.getWithinList();
				if ( list != null && list.size() > 0 ) {
					criteria.add(Restrictions.in(fieldInfo.getFieldName(), list));
				}
			}
		}
		
		return criteria;
	}
	
	/**
	 * Orders are added in list order, so the first entry is the primary sort key.
	 */
	protected DetachedCriteria prepareCriteria(DataFilter filter, List<OrderByDto> orders) {
		DetachedCriteria criteria = DetachedCriteria.forClass(this.type);
		criteria = this.prepareConditions(criteria, filter);
		if ( orders != null ) {
			for ( OrderByDto o : orders ) {
				if (o.isDesc()) {
					criteria = criteria.addOrder(Order.desc(o.getColumnName()));
				} else {
					criteria = criteria.addOrder(Order.asc(o.getColumnName()));
				}
			}
		}
		
		return criteria;
	}
	
	/**
	 * rowStart is 1-based: rowStart 21 with pageSize 10 returns rows 21 to 30. A null page throws
	 * NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<T> list(DataFilter filter, List<OrderByDto> orders, PageCtrlDto page) {
		DetachedCriteria query = this.prepareCriteria(filter, orders);
		// TODO add try catch around the calls below.
		return query.getExecutableCriteria(this.session())
				.setFirstResult((int)page.getRowStart() - 1)
				.setMaxResults(page.getPageSize())
				.list();
	}
	
	/**
	 * Pages with native SQL by locating the order column's value at the page offset and reading
	 * forward from it, instead of offsetting the outer query. Returns null when the filter is null
	 * or empty, the order is null, or no field has filter type 1 or 3; range fields are ignored.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<T> listForMegaData(CommonFilter filter, OrderByDto order, PageCtrlDto page) {
		if ( filter == null || filter.getFilterFieldList().isEmpty() || order == null ) {
			return null;
		}
		List<FilterFieldInfoDto> filterFieldList = filter.getFilterFieldList();
		// Accepted names are the mapped property columns plus the identifier columns, since
		// listColumn returns only property columns.
		List<String> knownColumns = new ArrayList<String>(this.listColumn());
		AbstractEntityPersister classMetadata = (AbstractEntityPersister)this.sessionFactory.getClassMetadata(this.type);
		for ( String idColumn : classMetadata.getIdentifierColumnNames() ) {
			knownColumns.add(idColumn);
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();
		StringBuilder filterStringBuilder = new StringBuilder();
		for ( FilterFieldInfoDto field : filterFieldList ) {
			if ( field.getFilterType() == 3 ) {
				Collection<Object> withinList = field.getWithinList();
				String columnName = this.checkColumnName(field.getFieldName(), knownColumns);
				// Parameter names follow the map size, giving p0, p1 and so on in filter order, so
				// each condition gets a distinct placeholder.
				String paramName = "p" + paramMap.size();
				paramMap.put(paramName, withinList);
				filterStringBuilder.append(" " + columnName + " in (:" + paramName + ") AND");
			} else if ( field.getFilterType() == 1 ) {
				String columnName = this.checkColumnName(field.getFieldName(), knownColumns);
				String paramName = "p" + paramMap.size();
				if ( field.getValueType() == FieldValueType.STRING ) {
					// String.valueOf turns a null value into the text "null" before binding.
					paramMap.put(paramName, String.valueOf(field.getValue()));
				} else {
					paramMap.put(paramName, field.getValue());
				}
				filterStringBuilder.append(" " + columnName + "=:" + paramName + " AND");
			}
		}
		// No equal or in-list condition (only range fields, say): as with an empty filter, no page.
		if ( filterStringBuilder.length() == 0 ) {
			return null;
		}
		// Drop the trailing "AND".
		String filterString = filterStringBuilder.substring(0, filterStringBuilder.length() - 3);
		String tableName = this.getTableName();
		String orderColumnName = this.checkColumnName(order.getColumnName(), knownColumns);
		String orderDirection;
		String comparisonOperator;
		// The boundary comparison follows the sort direction: descending pages read values at or
		// below the boundary, ascending ones at or above.
		if ( order.isDesc() ) {
			orderDirection = "desc";
			comparisonOperator = "<=";
		} else {
			orderDirection = "asc";
			comparisonOperator = ">=";
		}
		// For rowStart 101 and pageSize 50 the inner query returns the order value of the 101st
		// matching row, and the outer query returns 50 rows from that value on.
		int offset = (int)page.getRowStart() - 1;
		int limit = page.getPageSize();
		// Find the order column value at the page offset, then read one page starting from it.
		String selectSql = String.format(
				"SELECT * FROM %1$s WHERE %3$s AND %2$s %7$s (SELECT %2$s FROM %1$s WHERE %3$s ORDER BY %2$s %4$s LIMIT 1 OFFSET %5$s) ORDER BY %2$s %4$s LIMIT %6$s",
				tableName, orderColumnName, filterString, orderDirection, offset, limit, comparisonOperator);
		SQLQuery query = this.session().createSQLQuery(selectSql).addEntity(this.type);
		for ( Map.Entry<String, Object> param : paramMap.entrySet() ) {
			// In-list parameters hold collections and must be bound with setParameterList so each
			// element becomes its own placeholder.
			if ( param.getValue() instanceof Collection ) {
				query.setParameterList(param.getKey(), (Collection<?>)param.getValue());
			} else {
				query.setParameter(param.getKey(), param.getValue());
			}
		}
		return query.list();
	}

	/**
	 * Matching ignores case but returns the name as passed; a name matching no known column throws
	 * IllegalArgumentException, so only mapped column names reach the SQL text.
	 */
	private String checkColumnName(String name, Collection<String> columns) {
		for ( String column : columns ) {
			if ( column.equalsIgnoreCase(name) ) {
				return name;
			}
		}
		throw new IllegalArgumentException("Unknown column: " + name);
	}
	
	/**
	 * Same criteria as the paged list, but returns every matching row.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<T> list(DataFilter filter, List<OrderByDto> orders) {
		DetachedCriteria query = this.prepareCriteria(filter, orders);
		//TODO add try catch around the calls below.
		return query.getExecutableCriteria(this.session()).list();
	}

	/**
	 * Each kept field is projected under an alias equal to its own name. A null or empty field
	 * list, or one where every name is blank or ends with "_", returns an empty list without
	 * querying; a null page returns all rows.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> listProjection(List<String> targetFields, DataFilter filter, List<OrderByDto> orders,
			PageCtrlDto page) {
		if ( targetFields == null || targetFields.isEmpty() ) {
			return new ArrayList<Map<String, Object>>();
		}
		DetachedCriteria query = this.prepareCriteria(filter, orders);
		ProjectionList pjList = Projections.projectionList();
		List<String> pjFields = new ArrayList<String>();
		for ( String f : targetFields ) {
			// skip empty string.
			if( StringUtils.isEmpty(f) ) {
				continue;
			}
			// Skip fields ending with "_".
			if (f.endsWith("_")) {
				continue;
			} else {
				pjList.add(Projections.property(f), f);
				pjFields.add(f);
			}
		}
		
		if ( pjList.getLength() == 0 ) {
			return new ArrayList<Map<String, Object>>();
		}
		
		query.setProjection(pjList);
		
		Criteria criteria = query.getExecutableCriteria(this.session());
		if ( page != null ) {
			criteria.setFirstResult((int) page.getRowStart() - 1).setMaxResults(page.getPageSize());			
		}
		
		List<Map<String, Object>> results;
		// A single projected column comes back as plain values, so wrap each one into a map.
		if( pjList.getLength() == 1 ) {
			List<Object> list = criteria.list();
			results = new ArrayList<Map<String, Object>>();
			String f = pjFields.get(0);
			for ( Object item : list ) {
				HashMap<String, Object> map = new HashMap<String, Object>(1);
				map.put(f, item);
				results.add(map);
			}
		} else {
			// ALIAS_TO_ENTITY_MAP turns each row array into a map keyed by the projection aliases,
			// that is, the field names.
			results = criteria.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP).list();			
		}
		
		return results;
	}

	/**
	 * Runs in two steps: a paged DISTINCT query on the id plus every order column, then a load of
	 * full entities for those ids with the same ordering. Keeping the paging on the id query makes
	 * the page count root rows. Throws when orders is null or empty.
	 */
	@SuppressWarnings("unchecked")
	protected List<T> getList(DataFilter filter, List<OrderByDto> orders, PageCtrlDto page) {
		if ( orders == null || orders.isEmpty() ) {
			throw new RuntimeException("Order should not be empty.");
		}
		
		DetachedCriteria idsOnlyDetachedCriteria = this.prepareCriteria(filter, orders);
		
		// Increase projections except id.
		ProjectionList pjList = Projections.projectionList().add(Projections.id());
		if ( !orders.isEmpty() ) {
			for ( OrderByDto o : orders ) {
				pjList.add(Projections.property(o.getColumnName()));
			}
		}
		idsOnlyDetachedCriteria.setProjection(Projections.distinct(pjList));
		
		Criteria idsOnlyCriteria = idsOnlyDetachedCriteria.getExecutableCriteria(this.session());
		if ( page != null ) {
			idsOnlyCriteria
				.setFirstResult((int)page.getRowStart() - 1)
				.setMaxResults(page.getPageSize());		
		}
		
		List<Object[]> rows = idsOnlyCriteria.list();
		List<String> ids = new ArrayList<String>();
		if ( rows != null && rows.size() > 0 ) {
			for ( Object[] rowArray : rows ) {
				// The identifier is cast to String, so this only works for entities whose id is a
				// string.
				ids.add((String)rowArray[0]);
			}
		} else {
			// No need to query id list.
			return new ArrayList<T>();
		}
		
		// Ids are split into IN lists of at most 32767 values; 70000 ids give three queries of
		// 32767, 32767 and 4466, each ordered only within its own chunk.
		if ( ids.size() > 32767 ) {
			List<List<String>> idLists = ListUtils.partition(ids, 32767);
			List<T> resultList = new ArrayList<T>();
			
			for ( List<String> idList : idLists ) {
				Criteria query = this.createCriteria(orders);
				query.add(Restrictions.in("id", idList));
				List<T> results = query.list();
				resultList.addAll(results);
			}
			
			return resultList;
		} else {
			Criteria query = this.createCriteria(orders);
			query.add(Restrictions.in("id", ids));
			return query.list();
		}
	}
	
	/**
	 * DISTINCT_ROOT_ENTITY drops repeated root entities that joins added through
	 * setListCriteriaAlias would otherwise produce.
	 */
	private Criteria createCriteria(List<OrderByDto> orders) {
		Criteria query = this.session().createCriteria(this.type)
				.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

		setListCriteriaAlias(query);
		
		// Add order by.
		if ( orders != null ) {
			for ( OrderByDto o : orders ) {
				query = query.addOrder(o.isDesc() ? Order.desc(o.getColumnName()) : Order.asc(o.getColumnName()));
			}
		}
		return query;
	}
	
	/**
	 * Does nothing here; a subclass overrides it to add aliases or joins before createCriteria
	 * adds ordering.
	 */
	protected void setListCriteriaAlias(Criteria query) {
	}
	
	/**
	 * Uses only the filter conditions, with no ordering, and reads the Long from the row-count
	 * projection.
	 */
	@Override
	public long count(DataFilter filter) {
		DetachedCriteria query = this.prepareConditions(DetachedCriteria.forClass(this.type), filter);
		return (Long)query.setProjection(Projections.rowCount()).getExecutableCriteria(this.session()).uniqueResult();
	}

	/**
	 * Counts every match and compares with zero, so the cost equals that of count.
	 */
	@Override
	public boolean exist(DataFilter filter) {
		DetachedCriteria query = this.prepareConditions(DetachedCriteria.forClass(this.type), filter);
		long totalCount = (Long)query.setProjection(Projections.rowCount()).getExecutableCriteria(this.session()).uniqueResult();
		return totalCount > 0;
	}
	
	/**
	 * Inserts through a separate stateless session and its own transaction, outside the current
	 * session's cache and transaction. Any failure rolls back every insert, rethrows it wrapped in
	 * RuntimeException, and the session is closed in either case.
	 */
	@Override
	public void batchCreate(Collection<T> entities) {
		if(entities == null || entities.isEmpty()) {
			return;
		}
		
		StatelessSession session = null;
		Transaction tx = null;
		try {
			session = this.sessionFactory.openStatelessSession();
			tx = session.beginTransaction();
			
			for(T item : entities) {
				session.insert(item);
			}
			
			tx.commit();
		}catch(Exception e) {
			if(tx != null) {
				tx.rollback();
			}
			
			throw new RuntimeException(e);
		}finally {
			if(session != null) {
				session.close();
			}
		}
	}
	
	@Override
	public void batchUpdate(Collection<T> entities) {
		throw new RuntimeException();
	}
	
	@Override
	public void batchDelete(Collection<T> entities) {
		throw new RuntimeException();
	}

	// 用户通过门店做集团存数据的字段的hibernate映射字段的集合
	@Override
	public Set<String> getUniqueWithoutStoreColumnSet() {
		Set<String> columnSet = new HashSet<String>();
		
		Set<String> fieldSet = this.getUniqueWithoutStoreFieldSet();
		AbstractEntityPersister classMetadata = (AbstractEntityPersister)this.sessionFactory.getClassMetadata(this.type);
		
		for (String field : fieldSet) {
			String[] columns = classMetadata.getPropertyColumnNames(field);
			for (String column : columns) {
				columnSet.add(column);
			}
		}

		return columnSet;
	}

	// 用户通过门店做集团存数据的字段集合
	@Override
	public Set<String> getUniqueWithoutStoreFieldSet() {
		throw new UnsupportedOperationException("Not implemented yet.");
	}

	/**
	 * Collects the columns of every mapped property in property order; a multi-column property
	 * adds several entries and the identifier columns are not included.
	 */
	@Override
	public List<String> listColumn() {
		AbstractEntityPersister classMetadata = (AbstractEntityPersister)this.sessionFactory.getClassMetadata(this.type);
		String[] propertyNames = classMetadata.getPropertyNames();
		
		List<String> columnList = new ArrayList<String>();
		for (int nameIndex = 0; nameIndex < propertyNames.length; nameIndex++) {
			String[] columns = classMetadata.getPropertyColumnNames(nameIndex);
			for (String columnName : columns) {
				columnList.add(columnName);
			}
		}

		return columnList;
	}

	@Override
	public String getTableName() {
		Table annotation = this.type.getAnnotation(Table.class);
		return annotation.name();
	}
	
	/**
	 * Bulk HQL delete on the storeNo property, bypassing the session cache and cascades.
	 */
	@Override
	public void deleteByStore(String storeNo) {
		String entityName = this.type.getSimpleName();
		this.session()
			.createQuery(String.format("delete from %1$s where storeNo = :storeNo", entityName))
			.setString("storeNo", storeNo)
			.executeUpdate();
	}
	
	// 改变孤立存储的存储号，不改被重复的
	@Override
	public void changeIsolatedStoreNo(String sourceStoreNo, String destStoreNo) {
		String entityName = this.type.getSimpleName();
		StringBuilder builder = new StringBuilder();
		builder.append(String.format(
				"update %1$s t1 set storeNo = :destStoreNo where storeNo = :sourceStoreNo and not exists (select t2 from %1$s t2 where t2.storeNo = :destStoreNo"
				, entityName));
		Set<String> uniqueFields = this.getUniqueWithoutStoreFieldSet();
		if (uniqueFields == null || uniqueFields.isEmpty()) {
			return;
		}
		// 生成用唯一字段关联的where子句
		for (String fieldName : uniqueFields) {
			builder.append(String.format(" and t1.%1$s = t2.%1$s", fieldName));
		}
		builder.append(")");
		this.session()
			.createQuery(builder.toString())
			.setString("destStoreNo", destStoreNo)
			.setString("sourceStoreNo", sourceStoreNo)
			.executeUpdate();
	}
	
	/**
	 * Copies every column except the unique ones and store_no from each source-store row onto the
	 * destination-store row with the same unique column values, using the UPDATE ... FROM form. A
	 * null or empty columnsToUpdate means all mapped property columns.
	 */
	@Override
	public void mergeFieldsByStore(String sourceStoreNo, String destStoreNo, Collection<String> columnsToUpdate) {
		String tableName = this.getTableName();
		List<String> columns = new ArrayList<String>();
		if (null == columnsToUpdate || columnsToUpdate.isEmpty()) {
			columnsToUpdate = this.listColumn();
		}
		Set<String> uniqueColumns = this.getUniqueWithoutStoreColumnSet();
		String storeColumn = "store_no";
		for (String column : columnsToUpdate) {
			if (!uniqueColumns.contains(column) && !storeColumn.equals(column)) {
				columns.add(column);
			}
		}

		// 生成语句，形如：
		// update table t1 set val1 = t2.val1, val2 = t2.val2 from table t2 where t1.store_no = :destStoreNo
		// and t2.store_no = :sourceStoreNo and t1.key1 = t2.key1
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("update %1$s t1 set", tableName));
		for (String c : columns) {
			builder.append(String.format(" %1$s = t2.%1$s,", c));
		}
		builder.deleteCharAt(builder.length() - 1);
		builder.append(String.format(" from %1$s t2 where t1.store_no = :destStoreNo and t2.store_no = :sourceStoreNo", tableName));
		for (String keyColumn : uniqueColumns) {
			builder.append(String.format(" and t1.%1$s = t2.%1$s", keyColumn));
		}

		this.session()
			.createSQLQuery(builder.toString())
			.setString("destStoreNo", destStoreNo)
			.setString("sourceStoreNo", sourceStoreNo)
			.executeUpdate();
	}
	
	/**
	 * Bulk HQL delete on the folderNo property, bypassing the session cache and cascades.
	 */
	@Override
	public void deleteByFolder(int folderNo) {
		String entityName = this.type.getSimpleName();
		this.session()
			.createQuery(String.format("delete from %1$s where folderNo = :folderNo", entityName))
			.setInteger("folderNo", folderNo)
			.executeUpdate();
	}
	
	/**
	 * Same pattern as changeIsolatedStoreNo but keyed by caller-given fields: only source rows
	 * with no key-equal row in the destination folder move. A null or empty key list does nothing.
	 */
	@Override
	public void changeIsolatedFolderNo(int sourceFolderNo, int destFolderNo, Collection<String> keyFieldList) {
		if(keyFieldList == null || keyFieldList.isEmpty()) {
			return;
		}
		
		String entityName = this.type.getSimpleName();
		StringBuilder builder = new StringBuilder();
		builder.append(String.format(
				"update %1$s t1 set folderNo = :destFolder where folderNo = :sourceFolder and not exists (select t2 from %1$s t2 where t2.folderNo = :destFolder"
				, entityName));

		for(String fieldName : keyFieldList) {
			builder.append(String.format(" and t1.%1$s = t2.%1$s", fieldName));
		}
		builder.append(")");
		
		this.session()
			.createQuery(builder.toString())
			.setInteger("destFolder", destFolderNo)
			.setInteger("sourceFolder", sourceFolderNo)
			.executeUpdate();
	}

	/**
	 * Deletes destination-folder rows that have a source-folder row with equal values in every key
	 * field; a null or empty key list does nothing.
	 */
	@Override
	public void deleteIntersectedByFolder(int sourceFolderNo, int destFolderNo, Collection<String> keyFieldList) {
		if(keyFieldList == null || keyFieldList.isEmpty()) {
			return;
		}
		
		String entityName = this.type.getSimpleName();
		StringBuilder builder = new StringBuilder();
		builder.append(String.format(
				"delete from %1$s t1 where folderNo = :destFolder and exists (select t2 from %1$s t2 where t2.folderNo = :sourceFolder"
				, entityName));

		for(String fieldName : keyFieldList) {
			builder.append(String.format(" and t1.%1$s = t2.%1$s", fieldName));
		}
		builder.append(")");
		
		Session session = this.session();
		session
			.createQuery(builder.toString())
			.setInteger("destFolder", destFolderNo)
			.setInteger("sourceFolder", sourceFolderNo)
			.executeUpdate();
	}
	
	/**
	 * Native-SQL variant on a named table: first deletes destination rows duplicated in the source
	 * folder, then returns the key values of every source-folder row. Values in a row are joined
	 * with "," and rows with ";", so rows (A,1) and (B,2) over keys code and zone_id give "A;B".
	 * Returns null for an empty key list and "" when the source folder has no rows.
	 */
	@Override
	public String deleteIntersectedByFolder(String table, Collection<String> uniqueFieldList, int sourceFolderNo, int destFolderNo) {

		if (uniqueFieldList == null || uniqueFieldList.isEmpty()) 
			return null;
		
		StringBuilder builder = new StringBuilder();
		builder.append(String.format(
				"delete from %1$s t1 where folder_no = :destFolder and exists (select t2 from %1$s t2 where t2.folder_no = :sourceFolder"
				, table));

		for(String fieldName : uniqueFieldList) {
			builder.append(String.format(" and t1.%1$s = t2.%1$s", fieldName));
		}
		builder.append(")");
		
		Session session = this.session();
		Query query = session.createSQLQuery(builder.toString())
			.setInteger("destFolder", destFolderNo)
			.setInteger("sourceFolder", sourceFolderNo);
		query.executeUpdate();
		
		builder.setLength(0);
		builder.append("select ");
		for (String fieldName : uniqueFieldList) {
			builder.append(fieldName).append(",");
		}
		builder.deleteCharAt(builder.length() - 1);
		builder.append(String.format(" from %1$s where folder_no = :sourceFolderNo", table));
		query = session.createSQLQuery(builder.toString()).setInteger("sourceFolderNo", sourceFolderNo);
		query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> results = query.list();
		
		builder.setLength(0);
		// 不需要获取zoneId
		uniqueFieldList.remove("zone_id");
		for(Map<String, Object> rowMap : results) {
			StringBuilder rowBuilder = new StringBuilder();
			for (String field : uniqueFieldList) {
				rowBuilder.append(rowMap.get(field)).append(",");
			}
			rowBuilder.deleteCharAt(rowBuilder.length() - 1);
			builder.append(rowBuilder.toString()).append(";");
		}
		
		if(!results.isEmpty()) {
			builder.deleteCharAt(builder.length() - 1);
		}
		
		return builder.toString();
	}
	
	/**
	 * Folder numbers are formatted into the SQL as integers rather than bound. With COALESCE, a
	 * source price of null leaves a destination price of 5 unchanged, while a source price of 7
	 * replaces it.
	 */
	@Override
	public void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName, Collection<String> keyFieldList,
			Collection<String> fieldsToUpdate) {
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("update %1$s t1 set", tableName));
		
		for(String field : fieldsToUpdate) {
			// 使用coalesce防止null替换掉非null
			// sourceFolder的非空字段 覆盖 destFolder的字段
			builder.append(String.format(" %1$s = COALESCE(t2.%1$s, t1.%1$s),", field));
		}
		builder.deleteCharAt(builder.length() - 1);
		builder.append(String.format(" from %1$s t2 where t1.folder_no = %2$s and t2.folder_no = %3$s", 
				tableName, destFolderNo, sourceFolderNo));
		
		for(String keyField : keyFieldList) {
			builder.append(String.format(" and t1.%1$s = t2.%1$s", keyField));
		}

		SQLQuery query = session().createSQLQuery(builder.toString());
		query.executeUpdate();
	}
	
	// 按数据id分别合并指定字段的mergeFieldsByFolder
	@Override
	public void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName, Collection<String> keyFieldList,
			Map<String, Collection<String>> fieldsToUpdateMap) {
		for (Map.Entry<String, Collection<String>> entry : fieldsToUpdateMap.entrySet()) {
			StringBuilder builder = new StringBuilder();
			builder.append(String.format("update %1$s t1 set", tableName));	
			for(String field : entry.getValue()) {
				// 使用coalesce防止null替换掉非null
				// sourceFolder的非空字段 覆盖 destFolder的字段
				builder.append(String.format(" %1$s = COALESCE(t2.%1$s, t1.%1$s),", field));
			}
			builder.deleteCharAt(builder.length() - 1);
			builder.append(String.format(" from %1$s t2 where t1.folder_no = %2$s and t2.folder_no = %3$s and t2.id = :dataId", 
					tableName, destFolderNo, sourceFolderNo));
			
			for(String keyField : keyFieldList) {
				builder.append(String.format(" and t1.%1$s = t2.%1$s", keyField));
			}
			Query query = session().createSQLQuery(builder.toString()).setString("dataId", entry.getKey());
			query.executeUpdate();
		}
	}

	@Override
	public int getRealUpdateCount(int destFolderNo, String tableName, Date updateDatetime) {
		// "%1s" is a width-one format, not a positional one, so the full table name is inserted.
		// Only rows whose m_datetime equals updateDatetime exactly are counted, and the count must
		// come back as a BigInteger.
		String querySql = String.format("select count(*) from %1s where folder_no = :folderNo and m_datetime = :datetime", tableName);
		return ((BigInteger)session().createSQLQuery(querySql).setInteger("folderNo", destFolderNo).setTimestamp("datetime", updateDatetime).uniqueResult()).intValue();
	}

	@Override
	public String getDataId(T entity) {
		return null;
	}

	@Override
	public long countFolderNotCoincidence(int aboveFolderNo, int belowFolderNo) {
		return 0;
	}

	@Override
	public List<T> folderNotCoincidence(int aboveFolderNo, int belowFolderNo, PageCtrlDto pageCtrlDto) {
		return null;
	}

	@Override
	public void createToFolder(List<T> list, int folderNo) {
	}

	@Override
	public List<T> getFolderCoincidence(int aboveFolderNo, int belowFolderNo) {
		return null;
	}

	@Override
	public void deleteFolderCoincidence(int aboveFolderNo, int belowFolderNo) {
	}

	@Override
	public void processFolderMerge(List<T> oldList, List<T> newList, String userName) {
	}

	@Override
	public long countFolderUnion(int aboveFolderNo, int belowFolderNo) {
		return 0;
	}

	@Override
	public List<T> folderUnion(int aboveFolderNo, int belowFolderNo, PageCtrlDto pageCtrlDto) {
		return null;
	}

	/**
	 * Moves every row of the source folder regardless of key clashes, unlike
	 * changeIsolatedFolderNo.
	 */
	@Override
	public void changeFolderNo(int sourceFolderNo, int destFolderNo) {
		
		String sql = "update " + type.getSimpleName() + " set folderNo=:destFolderNo where folderNo = :sourceFolderNo";

		session()
		.createQuery(sql)
		.setInteger("destFolderNo", destFolderNo)
		.setInteger("sourceFolderNo", sourceFolderNo)
		.executeUpdate();
	}
}
