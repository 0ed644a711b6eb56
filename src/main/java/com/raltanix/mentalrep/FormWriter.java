/*
 * Appends form tickets as rows to a CSV file on the user's desktop, writing the header row only
 * when the file is new. The constructor picks the format and opens an appending printer. add
 * writes and flushes one row per ticket, and getCount reads existing rows through a separate
 * parser.
 */
package com.raltanix.mentalrep;

import com.raltanix.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.TimeUnit;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;

public class FormWriter {

    private final String PATH = System.getProperty("user.home") + "/Desktop/Glaziers_Boston_2018.csv";
    private CSVFormat format;
    private CSVParser reader;
    private CSVPrinter writer;

    public FormWriter() throws Exception {
        File file = new File(PATH);

        // An existing file already has its header, so plain EXCEL is used. A new file gets a
        // format with headers, which CSVPrinter writes as the first row when it is created.
        if (file.exists()) {
            format = CSVFormat.EXCEL;
            reader = createReader();
        } else {
            format = CSVFormat.EXCEL.withHeader("FIRST_NAME", "LAST_NAME", "EMAIL", "TITLE", "SCHOOL", "LEVEL", "PHONE");
        }
        file.createNewFile();
        BufferedWriter writer = Files.newBufferedWriter(Paths.get(PATH), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
        this.writer = new CSVPrinter(writer, format);
    }

    public int getCount() {
        if (Utils.nonNull(this.reader)) {
            try {
                return this.reader.getRecords().size();
            } catch (IOException ex) {
                MentalRep.log(ex);
            }
        }
        return 0;
    }

    public CSVParser createReader() throws IOException {
        BufferedReader reader = Files.newBufferedReader(Paths.get(PATH), StandardCharsets.UTF_8);
        // The first row is taken as the header and skipped, so only data rows are counted.
        return new CSVParser(reader, CSVFormat.DEFAULT.withHeader().withSkipHeaderRecord().withIgnoreHeaderCase().withTrim());
    }

    public void add(final FormTicket ticket, final boolean retry) {
        try {
            // Column order must match the header names declared in the constructor.
            this.writer.printRecord(ticket.getFirstName(), ticket.getLastName(), ticket.getEmail(), ticket.getRole(), ticket.getSchool(), ticket.getLevel(), ticket.getPhone());
            this.writer.flush();
        } catch (IOException ignored) {
            // On a write error, the same ticket is written again after 10 seconds on the shared
            // executor. If that attempt also fails, it schedules another.
            new Task(MentalRep.getExecutor(), 10, TimeUnit.SECONDS) {
                @Override
                public void action() {
                    add(ticket, false);
                }
            };
            MentalRep.log(ignored);
        }
    }
}
