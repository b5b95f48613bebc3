/*
 * Generic Hibernate data access for entities of type T keyed by PK, working through the session
 * bound to the current context of the injected SessionFactory. Single and collection writes go
 * through that session, and the collection versions flush and clear every BATCH_SIZE items. Bulk
 * updates and deletes are built as HQL or native SQL strings whose values are bound as named
 * parameters. Read methods share prepareConditions and prepareCriteria, which turn a
 * CommonFilter's field list and OrderByDto list into a DetachedCriteria; list, count, exist and
 * listProjection then attach it to the session. Folder and store methods move, merge or delete
 * rows between groups identified by folderNo or storeNo, matching rows on key columns.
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
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

/**
 * 将所有对数据库操作定义到这里
 * 此类中，不定义业务逻辑
 *
 */
@Repository
public class SingleDaoImpl<T, PK extends Serializable> {

	/**
	 * 批处理数量
	 */
	protected static final int BATCH_SIZE = 100;

	/**
	 * Hibernate的SessionFactory
	 */
	@Resource
	protected SessionFactory sessionFactory;

	/**
	 * Current session of the session factory.
	 */
	public Session session() {
		// Every database method except batchCreate goes through this, so they share one session
		// and its transaction within the current call context.
		return sessionFactory.getCurrentSession();
	}

	/**
	 * Find a persistent instance with the given identifier
	 */
	@SuppressWarnings("unchecked")
	public T find(Class<T> type, PK id) {
		// get checks the session's first-level cache before the database and returns null when no
		// row has this id.
		return (T) session().get(type, id);
	}

	/**
	 * Make a persistent instance.
	 */
	public void create(T entity) {
		// A null entity is ignored instead of being passed to save.
		if (entity == null)
			return;
		session().save(entity);
	}

	/**
	 * Make a persistent instance.
	 */
	public void create(Collection<T> entities) {
		if (entities == null || entities.size() == 0)
			return;

		Session session = session();

		int i = 0;

		// With 250 entities, the session is flushed and cleared after the 100th and 200th; the
		// last 50 stay pending until the session next flushes. Clearing detaches the entities
		// saved so far, so the caller's objects are no longer managed after a batch boundary.
		for (T entity: entities) {
			session.save(entity);

			i++;

			// Flushing and clearing at each batch boundary keeps the first-level cache from
			// holding every saved entity at once.
			if (i % BATCH_SIZE == 0) {

				session.flush();

				session.clear();
			}
		}
	}

	/**
	 * Update a persistent instance.
	 */
	public void update(T entity) {
		if (entity == null)
			return;
		session().update(entity);
	}

	/**
	 * Update multiple entities in a batch.
	 */
	public void update(Collection<T> entities) {
		if (entities == null || entities.size() == 0)
			return;

		Session session = session();

		int i = 0;

		for (T entity: entities) {
			// Same batching as create: every BATCH_SIZE updates are written out and detached,
			// which bounds memory for large collections.
			session.update(entity);

			i++;

			if (i % BATCH_SIZE == 0) {

				session.flush();

				session.clear();
			}
		}
	}

	/**
	 * Update multiple entities in a batch.
	 *
	 * @param type       实体类型
	 * @param fields     需要更新的字段列表
	 * @param ids        需要更新的实体id列表
	 */
	public void update(Class<T> type, Collection<UpdateFieldInfoDto> fields, Collection<PK> ids) {
		// Nothing runs unless there is at least one field and at least one id.
		if (fields == null || fields.size() == 0 || ids == null || ids.size() == 0) {
			return;
		}

		StringBuilder builder = new StringBuilder();

		// The update uses the entity's simple class name, so it must match the HQL entity name.
		// For fields {fieldName "a.b", op "+", value 5} and {fieldName "name", op null, value "x"}
		// the result is "update Foo set a.b = a.b + :ab, name = :name where id in (:ids)".
		builder.append("update ").append(type.getSimpleName()).append(" set");

		Map<String, Object> paramMap = new HashMap<>();

		for (UpdateFieldInfoDto f : fields) {
			String paramName = f.getFieldName();

			// Named parameters cannot contain dots, so "a.b" is bound as "ab" while the assignment
			// still targets "a.b".
			if (paramName.contains(".")) {
				paramName = StringUtils.deleteAny(f.getFieldName(), ".");
			}

			builder.append(" ").append(f.getFieldName()).append(" = ");

			// "+" and "*" make the new value relative to the current column value. Any other op,
			// including null, assigns the bound value directly.
			if ("+".equals(f.getOp()) ||
					"*".equals(f.getOp())) {
				builder.append(f.getFieldName()).append(" ").append(f.getOp()).append(" ").append(":");
			} else {
				builder.append(":");
			}

			builder.append(paramName).append(",");

			paramMap.put(paramName, f.getFieldValue());

		}

		// Drops the comma left after the last assignment.
		builder.delete(builder.length() - 1, builder.length());

		builder.append(" where id in (:ids)");

		// A bulk HQL update goes straight to the database, so entities already loaded in this
		// session keep their old field values.
		Query q = session().createQuery(builder.toString());

		for (String fn : paramMap.keySet()) {
			q.setParameter(fn, paramMap.get(fn));
		}

		q.setParameterList("ids", ids).executeUpdate();
	}

	/**
	 * Remove a persistent instance.
	 */
	public void delete(T entity) {
		if (entity == null)
			return;
		session().delete(entity);
	}

	/**
	 * Delete multiple entities in a batch.
	 */
	public void delete(Class<T> type, Collection<PK> ids) {

		if (ids == null || ids.size() == 0)
			return;

		String entityName = type.getSimpleName();

		// Bulk delete by identifier list. Like the bulk update, it does not touch entities already
		// in the session and does not run the cascades that session().delete would.
		session().createQuery(String.format("delete from %1$s where Id in (:ids)", entityName))
				.setParameterList("ids", ids).executeUpdate();

	}

	/**
	 * Add the filter conditions to the criteria.
	 */
	@SuppressWarnings("unchecked")
	protected DetachedCriteria prepareConditions(Class<T> type,
			DetachedCriteria criteria, DataFilter filter) {
		// Only a CommonFilter adds restrictions. A null filter, any other DataFilter type, or an
		// empty field list returns the criteria unchanged. Each field adds its restriction with
		// add, so all conditions are ANDed. Filter type 1 is equality or like, 2 is a range, and
		// any other type is treated as an in-list.
		if (filter == null)
			return criteria;

		CommonFilter f = null;

		if (filter instanceof CommonFilter) {
			f = (CommonFilter) filter;
		}

		if (f == null)
			return criteria;

		if (f.getFilterFieldList().size() == 0)
			return criteria;

		CastFunction castFunc = null;
		CriteriaQueryTranslator translator = null;
		Criteria c = null;

		for (FilterFieldInfoDto fieldInfo : f.getFilterFieldList()) {
			// 相等值
			if (fieldInfo.getFilterType() == 1) {

				// A null value becomes IS NULL, because an equality test against null would match
				// no row.
				if (fieldInfo.getValue() == null) {
					criteria.add(Restrictions.isNull(fieldInfo.getFieldName()));
					continue;
				}

				// 空字符串按精确匹配处理
				if (fieldInfo.getValueType() == FieldValueType.STRING
						&& "".equals(fieldInfo.getValue())) {
					// A like with an empty pattern would match every row, so an empty string is
					// forced to exact match. This writes the mode back into the caller's dto.
					fieldInfo.setValueMatchMode(0);
				}

				// Mode 0 is an exact match. For strings, mode 1 adds a trailing wildcard (START)
				// and mode 2 wildcards both sides (ANYWHERE). Any other mode on a string adds no
				// restriction. So does a non-zero mode on a value type outside the four numeric
				// ones.
				if (fieldInfo.getValueMatchMode() == 0) {
					criteria.add(Restrictions.eq(fieldInfo.getFieldName(), fieldInfo.getValue()));
				} else if (fieldInfo.getValueType() == FieldValueType.STRING) {
					if (fieldInfo
							.getValueMatchMode() == 1) {
						criteria.add(Restrictions.like(fieldInfo.getFieldName(),
								fieldInfo.getValue().toString(), MatchMode.START));
					} else if (fieldInfo
							.getValueMatchMode() == 2) {
						criteria.add(Restrictions.like(fieldInfo.getFieldName(),
								fieldInfo.getValue().toString(), MatchMode.ANYWHERE));
					}
				} else if (fieldInfo.getValueType() == FieldValueType.SHORT
    						|| fieldInfo.getValueType() == FieldValueType.INT
    						|| fieldInfo.getValueType() == FieldValueType.LONG
    						|| fieldInfo.getValueType() == FieldValueType.DOUBLE) {
					// 非字符串字段转换为字符串后做模糊匹配
					String like = null;

					if (fieldInfo.getValueMatchMode() == 1) {
						// "%%" is a literal percent in String.format, so value 12 gives "12%" for
						// mode 1 and "%12%" for any other mode.
						like = String.format("%1$s%%", fieldInfo.getValue());
                    } else {
						like = String.format("%%%1$s%%", fieldInfo.getValue());
                    }

					// One executable Criteria and translator are created on first use and reused
					// for every numeric like field in this call. They only resolve property names
					// to SQL column names.
					if (translator == null) {
						c = session().createCriteria(type);

						translator = new CriteriaQueryTranslator(
								(SessionFactoryImplementor) sessionFactory,
								(CriteriaImpl) c, type.getName(), CriteriaQueryTranslator.ROOT_SQL_ALIAS);
					}

					// Maps the property name to the column the generated SQL uses, so the raw
					// fragment below can refer to it.
					String columnName = translator.getColumn(c,
								fieldInfo.getFieldName());

					ArrayList<String> args = new ArrayList<String>();
					args.add(columnName);

					// 转换目标类型
					args.add("string");

					if (castFunc == null) {
						castFunc = new CastFunction();
					}

					// CastFunction renders the dialect's cast of the column to its string type,
					// and " like ?" is appended. The resulting fragment, in the form cast(column
					// as string type) like ?, is bound to the like pattern as a StringType
					// parameter.
					String castSql = castFunc.render(IntegerType.INSTANCE, args,
								(SessionFactoryImplementor) sessionFactory)
								+ " like ?";

					criteria.add(Restrictions.sqlRestriction(castSql, like,
								StringType.INSTANCE));

					}
				} else
				// 范围

				if (fieldInfo.getFilterType() == 2) {

					// Ranges apply only to non-string value types; a string range adds nothing.
					// For example, from 10 with excludeFrom false and to 20 with excludeTo true
					// gives field >= 10 and field < 20. With only one bound set, the range is open
					// on the other side.
					if (fieldInfo.getValueType() != FieldValueType.STRING) {
						Object from = fieldInfo.getFrom();
						Object to = fieldInfo.getTo();

						if (from == null && to == null) {
							continue;
						}

						if (from != null) {
							if (fieldInfo.isExcludeFrom()) {
								criteria.add(Restrictions.gt(fieldInfo.getFieldName(), from));
							} else {
								criteria.add(Restrictions.ge(fieldInfo.getFieldName(), from));
							}
						}

						if (to != null) {
							if (fieldInfo.isExcludeTo()) {
								criteria.add(Restrictions.lt(fieldInfo.getFieldName(), to));
							} else {
								criteria.add(Restrictions.le(fieldInfo.getFieldName(), to));
							}
						}
					}
				} else {
				// 枚举

					Collection<Object> list = fieldInfo.getWithinList();

					// A null or empty within-list adds no restriction, so that field does not
					// narrow the result.
					if (list != null && list.size() > 0) {
						criteria.add(Restrictions.in(fieldInfo.getFieldName(),
							list));
					}

				}
			}
		return criteria;
	}

	/**
	 * Prepare base criteria
	 */
	protected DetachedCriteria prepareCriteria(Class<T> type, DataFilter filter,
			List<OrderByDto> orders) {

		// Orders are added in list order, so the first OrderByDto is the primary sort key.
		DetachedCriteria criteria = DetachedCriteria.forClass(type);

		criteria = prepareConditions(type, criteria, filter);

		if (orders != null)
			for (OrderByDto o : orders) {
				if (o.isDesc()) {
					criteria = criteria.addOrder(Order.desc(o.getColumnName()));
				} else {
					criteria = criteria.addOrder(Order.asc(o.getColumnName()));
				}
			}

		return criteria;

	}

	/**
	 * Query pageable entities.
	 */
	public List<T> list(Class<T> type, DataFilter filter,
			List<OrderByDto> orders, PageCtrlDto page) {
		// rowStart is 1-based. rowStart 21 with pageSize 10 sets first result 20 and returns rows
		// 21 to 30. page is dereferenced, so it must not be null here.
		DetachedCriteria query = prepareCriteria(type, filter, orders);

		return query
				.getExecutableCriteria(session())
				.setFirstResult((int) page.getRowStart() - 1)
				.setMaxResults(page.getPageSize()).list();
	}

	/**
	 * Query mega data with native SQL, paging by the order column.
	 * @param type
	 * @param filter
	 * @param order
	 * @param page
	 * @return
	 */
	@SuppressWarnings({"unchecked"})
	public List<T> listForMegaData(Class<T> type, CommonFilter filter,
			OrderByDto order, PageCtrlDto page) {
		// Returns null, not an empty list, when there is no filter, no filter fields, or no order.
		if (filter == null || filter.getFilterFieldList().isEmpty() || order == null)
			return null;

		List<FilterFieldInfoDto> filterFieldList = filter.getFilterFieldList();

		StringBuilder filterStringBuilder = new StringBuilder();

		// 过滤值以命名参数绑定
		Map<String, Object> params = new HashMap<>();

		// Only in-lists (type 3) and equalities (type 1) become SQL; range fields are skipped.
		// Parameters are named p0, p1 and so on from the running map size, so each name is unique.
		for (FilterFieldInfoDto field: filterFieldList) {
			// In
			if (field.getFilterType() == 3) {

				Collection<Object> withinList = field.getWithinList();

				String in = "";

				for (Object object : withinList) {
					// For an in-list [a, b] followed by an equality c, the fragment is " col in
					// (:p0,:p1) AND other=:p2 AND".
					String paramName = "p" + params.size();
					params.put(paramName, object);
					in += ":" + paramName + ",";
				}

				// An empty list matches no row, as the bound list does in HibernateDaoImpl.
				filterStringBuilder.append(" " + field.getFieldName() + " in (" + (in.isEmpty() ? "NULL" : in.substring(0, in.length() - 1)) + ") AND");
			}
			// Equal
			else if (field.getFilterType() == 1) {
				if (field.getValueType() == FieldValueType.STRING) {
					String paramName = "p" + params.size();
					// String values go through String.valueOf, so a null value is bound as the
					// text "null" rather than SQL NULL.
					params.put(paramName, String.valueOf(field.getValue()));
					filterStringBuilder.append(" " + field.getFieldName() + "=" + ":" + paramName + " AND");
				}
				else {
					String paramName = "p" + params.size();
					params.put(paramName, field.getValue());
					filterStringBuilder.append(" " + field.getFieldName() + "=" + ":" + paramName + " AND");
				}
			}
		}

		// No equal or in-list condition (only range fields, say): as with an empty filter, no page.
		if (filterStringBuilder.length() == 0)
			return null;

		// Removes the trailing "AND", which is three characters, and leaves a harmless trailing
		// space.
		String filterString = filterStringBuilder.substring(0, filterStringBuilder.length() - 3);

		String tableName = getTableName(type);

		String orderColumnName = order.getColumnName();

		String orderDirection = "";

		// Paging seeks on the order column instead of using a large outer offset. The subquery
		// finds the column value at the page's offset, and the outer query takes rows from that
		// value onward in the same direction. For example, ascending with rowStart 101 and
		// pageSize 50: offset 100 picks the 101st value v, then col >= v ordered asc with LIMIT
		// 50.
		String comparisonOperator = "<=";

		if (order.isDesc()) {
			orderDirection = "desc";
			comparisonOperator = "<=";
		} else {
			orderDirection = "asc";
			comparisonOperator = ">=";
		}

		int offset = (int)page.getRowStart() - 1;
		int limit = page.getPageSize();

		// The filter appears twice, in the outer query and in the subquery. Named parameters bind
		// every occurrence of a name, so one setParameter covers both.
		String selectSql = String
				.format("SELECT * FROM %1$s WHERE %3$s AND %2$s %7$s (SELECT %2$s FROM %1$s WHERE %3$s ORDER BY %2$s %4$s LIMIT 1 OFFSET %5$s) ORDER BY %2$s %4$s LIMIT %6$s",
						tableName, orderColumnName, filterString, orderDirection, offset, limit, comparisonOperator);

		// addEntity maps the SELECT * columns onto T, so the table's columns must match the entity
		// mapping.
		SQLQuery query = session().createSQLQuery(selectSql).addEntity(type);

		for (Map.Entry<String, Object> param : params.entrySet()) {
			query.setParameter(param.getKey(), param.getValue());
		}

		return query.list();
	}

	/**
	 * Query entities.
	 */
	public List<T> list(Class<T> type, DataFilter filter,
			List<OrderByDto> orders) {
		// Same criteria as the paged list, without row limits, so every matching row is loaded.
		DetachedCriteria query = prepareCriteria(type, filter, orders);

		return query.getExecutableCriteria(session()).list();
	}

	/**
	 * 查询实体的列数据
	 *
	 * @param type        实体类型
	 * @param targetFields  需要查询的字段名
	 * @param filter      过滤器
	 * @return 实体的列数据
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> listProjection(Class<T> type, List<String> targetFields, DataFilter filter,
										List<OrderByDto> orders, PageCtrlDto page) {
		// No requested fields returns an empty list without querying.
		if (targetFields == null || targetFields.isEmpty()) {
			return new ArrayList<>();
		}

		DetachedCriteria query = prepareCriteria(type, filter, orders);

		ProjectionList pjList = Projections.projectionList();

		List<String> pjFields = new ArrayList<>();

		for (String f : targetFields) {
			// 添加数据库字段
			if (StringUtils.isEmpty(f) || f.endsWith("_")) {
				continue;
			}

			// Each property is aliased with its own name, so the map keys equal the names the
			// caller asked for.
			pjList.add(Projections.property(f), f);

			pjFields.add(f);
		}

		if (pjList.getLength() == 0) {
			return new ArrayList<>();
		}

		query.setProjection(pjList);

		Criteria criteria = query.getExecutableCriteria(session());

		if (page != null) {
			criteria.setFirstResult((int) page.getRowStart() - 1).setMaxResults(page.getPageSize());
		}

		// 单个字段时结果不是数组，需手动组装Map
		if (pjList.getLength() == 1) {
			// Each value is wrapped in a one-entry map keyed by the requested name, the same shape
			// the several-field branch returns.
			List<Object> list = criteria.list();

			ArrayList<Map<String, Object>> results = new ArrayList<>();

			String f = pjFields.get(0);

			for (Object item: list) {
				HashMap<String, Object> map = new HashMap<>(1);

				map.put(f, item);

				results.add(map);
			}

			return results;
		} else {
			// ALIAS_TO_ENTITY_MAP turns each Object[] row into a map from alias to value.
			return criteria.setResultTransformer(
					Transformers.ALIAS_TO_ENTITY_MAP).list();
		}


	}

	/**
	 * Loads in two steps. First, a distinct projection of id plus every order column is paged, so
	 * the page counts distinct root rows rather than joined rows. Then the entities are loaded by
	 * those ids with the same ordering. orders must be non-empty.
	 */
	protected List<T> getList(Class<T> type, DataFilter filter,
									List<OrderByDto> orders, PageCtrlDto page) {
		if (orders == null || orders.isEmpty()) {
			throw new RuntimeException("Order should not be empty.");
		}

		DetachedCriteria idsOnlyDetachedCriteria = prepareCriteria(type, filter, orders);

		// Select Id and order only
		ProjectionList pjList = Projections.projectionList().add(Projections.id());
		if (!orders.isEmpty()) {
			for (OrderByDto o : orders) {
				pjList.add(Projections.property(o.getColumnName()));
			}
		}

		// The order columns are projected alongside the id, so the DISTINCT rows still carry the
		// sort keys.
		idsOnlyDetachedCriteria.setProjection(Projections.distinct(pjList));

		Criteria idsOnlyCriteria = idsOnlyDetachedCriteria.getExecutableCriteria(session());

		if (page != null) {
			idsOnlyCriteria.setFirstResult((int) page.getRowStart() - 1).setMaxResults(page.getPageSize());
		}

		@SuppressWarnings("unchecked")
		List<Object[]> rows = idsOnlyCriteria.list();

		List<String> ids = new ArrayList<>();

		if (rows != null && rows.size() > 0) {

			for (Object[] rowArray : rows) {
				// The id is the first projected column and is cast to String, so this requires
				// string identifiers.
				ids.add((String) rowArray[0]);
			}

			// id过多时分批查询
			if (ids.size() > 32767) {

				List<List<String>> idLists = ListUtils.partition(ids, 32767);

				List<T> resultList = new ArrayList<>();

				for (List<String> idList : idLists) {
					Criteria query = createCriteria(type, orders);

					query.add(Restrictions.in("id", idList));

					List<T> results = query.list();

					resultList.addAll(results);
				}

				return resultList;
			} else {
				// The second query filters only by the ids. The ids already reflect the filter and
				// the paging.
				Criteria query = createCriteria(type, orders);

				query.add(Restrictions.in("id", ids));

				return query.list();
			}

		} else {
			return new ArrayList<>();
		}
	}

	private Criteria createCriteria(Class<T> type, List<OrderByDto> orders) {
		// DISTINCT_ROOT_ENTITY removes, in memory, the duplicate root entities that joined rows
		// would otherwise produce.
		Criteria query = session().createCriteria(type)
				.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

		// Hook for adding aliases or joins before the orders are applied. It does nothing here,
		// and subclasses can override it.
		setListCriteriaAlias(query);

		if (orders != null && !orders.isEmpty()) {
			for (OrderByDto o : orders) {
				query = query.addOrder(o.isDesc() ? Order.desc(o.getColumnName()) : Order.asc(o.getColumnName()));
			}
		}
		return query;
	}

	protected void setListCriteriaAlias(Criteria query) {
	}

	/**
	 * Query entity count.
	 */
	public long count(Class<T> type, DataFilter filter) {
		// Uses only the conditions, without ordering. A rowCount projection returns a Long.
		DetachedCriteria query = prepareConditions(type,
				DetachedCriteria.forClass(type), filter);

		return (Long) query.setProjection(Projections.rowCount())
				.getExecutableCriteria(session()).uniqueResult();
	}

	/**
	 * Check whether any entity matches the filter.
	 */
	public boolean exist(Class<T> type, DataFilter filter) {
		DetachedCriteria query = prepareConditions(type,
				DetachedCriteria.forClass(type), filter);

		// Counts every match rather than stopping at the first; any count above zero means true.
		long totalCount = (Long) query.setProjection(Projections.rowCount())
				.getExecutableCriteria(session()).uniqueResult();

		return totalCount > 0;
	}

	/**
	 * 批量添加使用无状态会话及独立事务
	 *
	 * @param entities
	 */
	public void batchCreate(Collection<T> entities) {
		// An empty or null collection opens no session.
		if (entities == null || entities.isEmpty()) {
			return;
		}

		StatelessSession session = null;
		Transaction tx = null;

		try {
			// A stateless session skips the first-level cache, cascades and dirty checking, and
			// each insert is sent immediately. Its transaction is separate from the current
			// session's transaction, so these rows are committed on their own.
			session = sessionFactory.openStatelessSession();
			tx = session.beginTransaction();

			for (T item : entities) {
				session.insert(item);
			}

			tx.commit();
		} catch (Exception e) {
			// Any failure rolls back the whole batch and is rethrown wrapped in a
			// RuntimeException. The finally block closes the session in both outcomes.
			if (tx != null) {
				tx.rollback();
			}

			throw new RuntimeException(e);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * 批量更新，暂不支持
	 *
	 * @param entities
	 */
	public void batchUpdate(Collection<T> entities) {
		throw new RuntimeException();
	}

	/**
	 * 批量删除，暂不支持
	 *
	 * @param entities
	 */
	public void batchDelete(Collection<T> entities) {
		throw new RuntimeException();
	}

	/**
 	 * 获取不带storeNo的唯一字段列表
	 * @param type
	 * @return
	 */
	public Set<String> getUniqueWithoutStoreColumnSet (Class<T> type) {
		// Maps each unique property to its column names and collects them into one set. A property
		// can span several columns, and all of them are added.
		Set<String> columnSet = new HashSet<String>();

		// 获取唯一属性设置
		Set<String> fieldSet = getUniqueWithoutStoreFieldSet();

		AbstractEntityPersister classMetadata = (AbstractEntityPersister) sessionFactory
				.getClassMetadata(type);

		// 唯一属性对应的字段设置
		for (String field : fieldSet) {

			// getPropertyColumnNames throws for a name that is not a mapped property of the
			// entity.
			String[] columns = classMetadata.getPropertyColumnNames(field);

			for (String column : columns) {
				columnSet.add(column);
			}
		}

		return columnSet;
	}

	public Set<String> getUniqueWithoutStoreFieldSet() {
		throw new UnsupportedOperationException("Not implemented yet.");
	}

	/**
	 * 获取实体bean列名
	 * @param type
	 * @return
	 */
	public List<String> listColumn(Class<T> type) {
		AbstractEntityPersister classMetadata = (AbstractEntityPersister) sessionFactory
				.getClassMetadata(type);

		// getPropertyNames does not include the identifier, so the id columns are not in the
		// returned list.
		String[] propertyNames = classMetadata.getPropertyNames();

		List<String> columnList = new ArrayList<String>();

		// 非Key字段设置
		for (int nameIndex = 0; nameIndex < propertyNames.length; nameIndex ++) {

			String[] columns = classMetadata.getPropertyColumnNames(nameIndex);

			for (String columnName : columns) {
				columnList.add(columnName);
			}
		}

		return columnList;
	}

	public String getTableName(Class<T> type) {
		// A class without @Table makes annotation null, and the next line then throws
		// NullPointerException.
		Table annotation = type.getAnnotation(Table.class);

		return annotation.name();
	}

	/**
	 * 根据机构编号删除
	 * @param type
	 * @param storeNo
	 */
	public void deleteByStore(Class<T> type, String storeNo) {
		String entityName = type.getSimpleName();

		// HQL bulk delete of every row of this entity whose storeNo matches.
		session()
				.createQuery(
						String.format(
								"delete from %1$s where storeNo = :storeNo",
								entityName))
				.setString("storeNo", storeNo).executeUpdate();
	}

	/**
	 * 合并孤立数据
	 * @param type
	 * @param sourceStoreNo
	 * @param destStoreNo
	 */
	public void changeIsolatedStoreNo(Class<T> type, String sourceStoreNo, String destStoreNo) {
		String entityName = type.getSimpleName();

		StringBuilder builder = new StringBuilder();

		// Moves rows from the source store to the destination store only when the destination has
		// no row equal on every unique field. For example, with unique field code, a source row
		// with code A moves only if the destination has no row with code A; rows that would
		// collide stay in the source store.
		builder.append(
				String.format(
						"update %1$s t1 set storeNo = :destStoreNo where storeNo = :sourceStoreNo and not exists " +
								"(select t2 from %1$s t2 where t2.storeNo = :destStoreNo",
						entityName));

				Set<String> uniqueFields = getUniqueWithoutStoreFieldSet();

		// With no unique fields the statement is never run.
		if (uniqueFields == null || uniqueFields.isEmpty()) {
			return;
		}

		for(String fieldName : uniqueFields) {
			builder.append(String.format(" and t1.%1$s = t2.%1$s", fieldName));
		}

		builder.append(")");

		session()
				.createQuery(builder.toString())
				.setString("destStoreNo", destStoreNo)
				.setString("sourceStoreNo", sourceStoreNo)
				.executeUpdate();
	}

	/**
	 * 按机构合并字段
	 * @param type
	 * @param sourceStoreNo
	 * @param destStoreNo
	 * @param columnsToUpdate
	 */
	public void mergeFieldsByStore(Class<T> type, String sourceStoreNo, String destStoreNo, Collection<String> columnsToUpdate) {
		// Copies column values from source-store rows onto destination-store rows that match on
		// the unique columns, using native UPDATE ... FROM.
		String tableName = getTableName(type);

		List<String> columns = new ArrayList<String>();

		if (columnsToUpdate == null || columnsToUpdate.isEmpty()) {
			// If no columns are given, every non-identifier mapped column is considered.
			columnsToUpdate = listColumn(type);
		}

		// 不需要更新到原始数据中的字段
		Set<String> uniqueColumns = getUniqueWithoutStoreColumnSet(type);

		String storeColumn = "store_no";

		// 除去不可更新的字段
		for (String column : columnsToUpdate) {
			// Unique columns and store_no are never overwritten, so matched rows keep their keys
			// and their store.
			if (!uniqueColumns.contains(column)) {
				if (!storeColumn.equals(column)) {

					columns.add(column);
				}
			}
		}

		StringBuilder builder = new StringBuilder();

		// 更新指定的字段
		builder.append(String.format("update %1$s t1 set", tableName));

		for(String c : columns) {
			builder.append(String.format(" %1$s = t2.%1$s,", c));
		}

		builder.deleteCharAt(builder.length() - 1);

		// For columns [name, price] and unique {code}, the statement is "update tbl t1 set name =
		// t2.name, price = t2.price from tbl t2 where t1.store_no = :destStoreNo and t2.store_no =
		// :sourceStoreNo and t1.code = t2.code".
		builder.append(String.format(" from %1$s t2 where t1.store_no = :destStoreNo and t2.store_no = :sourceStoreNo", tableName));

		for(String keyColumn : uniqueColumns) {
			builder.append(String.format(" and t1.%1$s = t2.%1$s", keyColumn));
		}

		session().createSQLQuery(builder.toString())
				.setString("destStoreNo", destStoreNo)
				.setString("sourceStoreNo", sourceStoreNo)
				.executeUpdate();
	}

	/**
	 * 根据任务项删除
	 * @param type
	 * @param folderNo
	 */
	public void deleteByFolder(Class<T> type, int folderNo) {
		String entityName = type.getSimpleName();

		session()
				.createQuery(
						String.format(
								"delete from %1$s where folderNo = :folderNo",
								entityName))
				.setInteger("folderNo", folderNo).executeUpdate();
	}

	public void changeFolderNo(Class<T> type, int sourceFolderNo, int destFolderNo) {
		// Moves every row of the source folder with no conflict check. changeIsolatedFolderNo is
		// the variant that skips rows already present in the destination.
		String sql = "update " + type.getSimpleName() + " set folderNo=:destFolderNo where folderNo = :sourceFolderNo";
		session().createQuery(sql)
				.setInteger("destFolderNo", destFolderNo)
				.setInteger("sourceFolderNo", sourceFolderNo)
				.executeUpdate();
	}

	/**
	 * 合并孤立数据
	 *
	 * @param type
	 * @param sourceFolderNo
	 * @param keyFieldList
	 */
	public void changeIsolatedFolderNo(Class<T> type, int sourceFolderNo, int destFolderNo,
									   Collection<String> keyFieldList) {
		// Without key fields nothing runs.
		if (keyFieldList == null || keyFieldList.isEmpty()) {
			return;
		}

		String entityName = type.getSimpleName();

		StringBuilder builder = new StringBuilder();

		// A source row moves to the destination folder only if no destination row is equal on
		// every key field. Colliding rows stay in the source folder.
		builder.append(
				String.format(
						"update %1$s t1 set folderNo = :destFolder where folderNo = :sourceFolder and not exists " +
								"(select t2 from %1$s t2 where t2.folderNo = :destFolder",
						entityName));

		for (String fieldName : keyFieldList) {
			builder.append(String.format(" and t1.%1$s = t2.%1$s", fieldName));
		}

		builder.append(")");

		session()
				.createQuery(builder.toString())
				.setInteger("destFolder", destFolderNo)
				.setInteger("sourceFolder", sourceFolderNo)
				.executeUpdate();
    }

    /**
	 * 删除目标任务项中与源任务项重复的数据
     *
     * @param type
     * @param sourceFolderNo
     * @param keyFieldList
	 */
	public void deleteIntersectedByFolder(Class<T> type, int sourceFolderNo, int destFolderNo,
									   Collection<String> keyFieldList) {
		// Without key fields nothing runs.
		if (keyFieldList == null || keyFieldList.isEmpty()) {
			return;
		}

		String entityName = type.getSimpleName();

		StringBuilder builder = new StringBuilder();

		// Deletes destination-folder rows that have a source-folder row equal on every key field.
		// Afterwards, the destination holds no key that also appears in the source.
		builder.append(
				String.format(
						"delete from %1$s t1 where folderNo = :destFolder and exists " +
								"(select t2 from %1$s t2 where t2.folderNo = :sourceFolder",
						entityName));

		for (String fieldName : keyFieldList) {
			builder.append(String.format(" and t1.%1$s = t2.%1$s", fieldName));
		}

		builder.append(")");

		session()
				.createQuery(builder.toString())
				.setInteger("destFolder", destFolderNo)
				.setInteger("sourceFolder", sourceFolderNo)
				.executeUpdate();
	}

	/**
	 * Native SQL version with column names. It returns null for no key columns. Otherwise it
	 * deletes the same intersection and then returns the key values of every source-folder row.
	 */
	public String deleteIntersectedByFolder(String table, Collection<String> uniqueFieldList,
	                                      int sourceFolderNo, int destFolderNo) {
		if (uniqueFieldList == null || uniqueFieldList.isEmpty()) {
			return null;
		}

		StringBuilder builder = new StringBuilder();

		builder.append(
				String.format(
						"delete from %1$s t1 where folder_no = :destFolder and exists " +
								"(select t2 from %1$s t2 where t2.folder_no = :sourceFolder",
						table));

		for (String fieldName : uniqueFieldList) {
			builder.append(String.format(" and t1.%1$s = t2.%1$s", fieldName));
		}

		builder.append(")");

		session().createSQLQuery(builder.toString())
				.setInteger("destFolder", destFolderNo)
				.setInteger("sourceFolder", sourceFolderNo)
				.executeUpdate();

		// The builder is reused for the SELECT of the source folder's key columns.
		builder.setLength(0);

		builder.append("select ");

		for (String fieldName : uniqueFieldList) {
			builder.append(fieldName).append(",");
		}

		builder.deleteCharAt(builder.length() - 1);

		builder.append(String.format(" from %1$s where folder_no = :sourceFolderNo", table));

		Query query = session().createSQLQuery(builder.toString())
				.setInteger("sourceFolderNo", sourceFolderNo);

		query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);

		List<Map<String, Object>> results = query.list();

		builder.setLength(0);

		// zone_id is removed from the caller's collection before formatting. It is left out of the
		// returned string, and the caller's collection no longer contains it.
		uniqueFieldList.remove("zone_id");

		// Values are comma-separated within a row and rows are separated by semicolons. For keys
		// [code, zone_id] and rows (A,1) and (B,2), the result is "A;B".
		for (Map<String, Object> rowMap : results) {
			StringBuilder rowBuilder = new StringBuilder();

			for (String field : uniqueFieldList) {
				rowBuilder.append(rowMap.get(field)).append(",");
			}

			rowBuilder.deleteCharAt(rowBuilder.length() - 1);

			builder.append(rowBuilder.toString()).append(";");
		}

		// The trailing semicolon is trimmed only when there was at least one row; an empty result
		// returns "".
		if (!results.isEmpty()) {
			builder.deleteCharAt(builder.length() - 1);
		}

		return builder.toString();
	}

	/**
	 * 合并字段
	 *
	 * @param sourceFolderNo
	 * @param destFolderNo
	 * @param tableName
	 * @param keyFieldList
	 * @param fieldsToUpdate
	 */
	public void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName,
	                                Collection<String> keyFieldList, Collection<String> fieldsToUpdate) {
		StringBuilder builder = new StringBuilder();

		// 更新指定的字段
		builder.append(String.format("update %1$s t1 set", tableName));

		for(String field : fieldsToUpdate) {
			// COALESCE keeps the destination value wherever the source value is null, so nulls in
			// the source never erase data.
			builder.append(String.format(" %1$s = COALESCE(t2.%1$s, t1.%1$s),", field));
		}

		builder.deleteCharAt(builder.length() - 1);

		// The folder numbers are ints formatted straight into the SQL. Destination 2 and source 1
		// give "where t1.folder_no = 2 and t2.folder_no = 1".
		builder.append(String.format(" from %1$s t2 where t1.folder_no = %2$s and t2.folder_no = %3$s",
                tableName, destFolderNo, sourceFolderNo));

		for(String keyField : keyFieldList) {
			builder.append(String.format(" and t1.%1$s = t2.%1$s", keyField));
		}

		session().createSQLQuery(builder.toString()).executeUpdate();
	}

	/**
	 * 合并字段
	 *
	 * @param sourceFolderNo
	 * @param destFolderNo
	 * @param tableName
	 * @param keyFieldList
	 * @param fieldsToUpdateMap
	 */
	public void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName,
                                    Collection<String> keyFieldList,
                                    Map<String, Collection<String>> fieldsToUpdateMap) {
		// Runs one statement per entry. The key is a source row id bound as :id, and the value
		// lists the columns to copy from that one row, so different rows can update different
		// columns.
		for (Map.Entry<String, Collection<String>> entry : fieldsToUpdateMap.entrySet()) {
			StringBuilder builder = new StringBuilder();

			// 更新指定的字段
			builder.append(String.format("update %1$s t1 set", tableName));

			for(String field : entry.getValue()) {
				builder.append(String.format(" %1$s = COALESCE(t2.%1$s, t1.%1$s),", field));
			}

			builder.deleteCharAt(builder.length() - 1);

			builder.append(String.format(" from %1$s t2 where t1.folder_no = %2$s and t2.folder_no = %3$s and t2.id = :id",
                    tableName, destFolderNo, sourceFolderNo));

			for(String keyField : keyFieldList) {
				builder.append(String.format(" and t1.%1$s = t2.%1$s", keyField));
			}

			session().createSQLQuery(builder.toString()).setString("id", entry.getKey()).executeUpdate();
		}
	}

	/**
	 * 计算实际更新的记录数
	 *
	 * @param destFolderNo
	 * @param tableName
	 * @param updateDatetime
	 * @return
	 */
	public int getRealUpdateCount(int destFolderNo, String tableName, Date updateDatetime) {
		// Counts destination-folder rows whose m_datetime equals the given timestamp exactly.
		// "%1s" is a width-1 format of the table name and prints it unchanged.
		String querySql = String.format("select count(*) from %1s where folder_no = :folderNo and m_datetime = :datetime",
                tableName);

		// The cast requires the driver to return the native count(*) as a BigInteger.
		return ((BigInteger) session()
				.createSQLQuery(querySql)
				.setInteger("folderNo", destFolderNo)
				.setTimestamp("datetime", updateDatetime)
				.uniqueResult()).intValue();
	}

	public String getDataId(T entity) {
		return null;
    }

	public long countFolderNotCoincidence(int aboveFolderNo, int belowFolderNo) {
		return 0;
	}

	public List<T> folderNotCoincidence(int aboveFolderNo, int belowFolderNo, PageCtrlDto pageCtrlDto) {
		return null;
	}

	public void createToFolder(List<T> list, int folderNo) {
	}

	public List<T> getFolderCoincidence(int aboveFolderNo, int belowFolderNo) {
		return null;
	}

	public void deleteFolderCoincidence(int aboveFolderNo, int belowFolderNo) {
	}

	public void processFolderMerge(List<T> oldList, List<T> newList, String userName) {
	}

	public long countFolderUnion(int aboveFolderNo, int belowFolderNo) {
		return 0;
	}

	public List<T> folderUnion(int aboveFolderNo, int belowFolderNo, PageCtrlDto pageCtrlDto) {
		return null;
	}
}
