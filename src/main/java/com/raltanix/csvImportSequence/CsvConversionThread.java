/*
 * Builds typed data rows from a CSV file as a Callable that logs any failure and returns false.
 * The records after the header are split into per-attribute raw maps. One task per attribute
 * converter then runs on the shared executor over all rows, each task writing into the row's
 * shared conversion map. After every task finishes, rows become data rows in file order, and
 * non-empty ones are wrapped in a Task that adds them to the spreadsheet and the config.
 */
package com.raltanix.csvImportSequence;

import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang3.tuple.MutablePair;

public abstract class CsvConversionThread<F extends CsvFileAttribute, S extends CsvSpreadSheetAttribute, R extends  CsvDataRow> 
		implements Callable<Boolean> {
	
	private CsvImportConfig<F> config;
	private CvsDataSpreadSheet<F> spreadSheet;
	/**
	 * Maps each record to its converted-value map; LinkedHashMap keeps insertion order, which is
	 * file order.
	 */
	private Map<CSVRecord, Map<S, Object>> indexMap;
	
	public CsvConversionThread(CsvImportConfig<F>config, CvsDataSpreadSheet<F> spreadSheet) {
		this.config = config;
		this.spreadSheet = spreadSheet;
		this.indexMap = new LinkedHashMap<>();
	}
	
	@Override
	public Boolean call() throws Exception {
		
		try {
		
			// Clearing both lets call run again on the same instance without carrying rows over
			// from an earlier pass.
			indexMap.clear();
			config.clearImportDataRows();
			
			List<CSVRecord> rows = config.getCsvProcessor().getRows(new ArrayList<>());
			List<MutablePair<Map<F, String>, Map<S, Object>>> executionList = new ArrayList2<>();
			
			// If no records come back, remove(0) throws and the outer catch returns false.
			rows.remove(0); //pop headers
			Map<F, Integer> colMap = config.getAttributeMap();
			Map<F, String> rawRow;
			Map<S, Object> convertedRow;
			
			// Collect list of rows for processing
			for (CSVRecord row : rows) {
				rawRow = new HashMap2<F, String>();
				convertedRow = new HashMap2<S, Object>();
				rawRow = extractRowValues(colMap, row, rawRow);
				executionList.add(new MutablePair<Map<F, String>, Map<S, Object>>(rawRow, convertedRow));
				// The same convertedRow instance goes into both the pair and indexMap, so
				// converter writes are later read back through indexMap.
				indexMap.put(row, convertedRow);
			}
			
			// Process Conversion Map
			Set<CvsAttribueConverter<F, S>> converterSet = createAttributeConverters(colMap);			
			List<Future<Exception>> execution = new ArrayList<>();
			
			for (CvsAttribueConverter<F, S> converter : converterSet) {
					
				Callable<Exception> converterTask = new Callable<Exception>() {
					public Exception call() throws Exception {
						try {
							for (MutablePair<Map<F, String>, Map<S, Object>> p : executionList) {
								// Several converter tasks write into one row's map in parallel;
								// locking on that map keeps their puts from interleaving.
								synchronized (p.right) {
									converter.convert(p.left, p.right);
								}
							}
						} catch (Exception e) {
							// Returning the exception instead of throwing it lets the wait loop
							// below rethrow the converter's own exception, not the
							// ExecutionException wrapper that Future.get would add.
							return e;
						}
						return null;
					}
				};
				
				execution.add(MentalRep.getExecutor().submit(converterTask));
			}

			// Futures are awaited in submission order. The first non-null exception stops the wait
			// and goes to the outer catch, and later futures are not awaited.
			for (Future<Exception> future : execution) {
				Exception e = future.get();
				if (Utils.nonNull(e)) {
					throw e;
				}
			}
			
			AtomicInteger rowCount = new AtomicInteger(0);
			
			// Iteration follows file order, so the row counts given to createDataRow match it.
			for (Map.Entry<CSVRecord, Map<S, Object>> e : indexMap.entrySet()) {
				
				Map<S, Object> convRow = e.getValue();
				// The counter starts at 0, so the first data record after the header gets rowCount
				// 0.
				R realRepData = createDataRow(rowCount.getAndIncrement(), config, convRow);
				
				if (!realRepData.isEmpty()) {
										
					Task moveRow = new Task() {
						public void action() {
							addSpreadSheetRow(realRepData, spreadSheet);
							config.addImportDataRow(realRepData);
						}
					};
					
				}
				
			}
			
		} catch (Exception e) {
			MentalRep.log(e);
			return false;
		}
		
		return true;
	}
	
	public abstract CvsAttribueConverter<F, S> createAtrributeConverter(F attribute);
	
	public abstract void addSpreadSheetRow(R row, CvsDataSpreadSheet<F> spreadSheet);
	
	public abstract R createDataRow(Integer rowCount, CsvImportConfig<F> config, Map<S, Object> conversionMap);
	
	/**
	 * Creates one converter per column-map key; converters that are equal under their equals
	 * collapse to a single HashSet entry.
	 */
	public Set<CvsAttribueConverter<F, S>> createAttributeConverters(Map<F, Integer> colMap) {
		Set<CvsAttribueConverter<F, S>> converterSet = new HashSet<>();
		CvsAttribueConverter<F, S> converter;
		
		for (Map.Entry<F, Integer> entry : colMap.entrySet()) {
			converter = createAtrributeConverter(entry.getKey());
			converterSet.add(converter);
		}
		
		return converterSet;
	}
	
	private Map<F, String> extractRowValues(Map<F, Integer> colMap, CSVRecord row, Map<F, String> rowValueMap) {
		String value;
		for (Map.Entry<F, Integer> entry : colMap.entrySet()){
			// Looks values up by column index. For example, colMap {A→0, B→2} on the record
			// "x,y,z" yields {A:"x", B:"z"}.
			value = row.get(entry.getValue());
			rowValueMap.put(entry.getKey(), value);

		}
		
		return rowValueMap;
	}
}
