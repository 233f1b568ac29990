/*
 * Keeps payment items and calendars in static fields and in shared preferences as Gson JSON
 * strings, with dates written as day-month-year text. loadData reads the calendars. When at least
 * one exists and the selected index isn't negative, it also reads the stored items, keeps those of
 * the selected calendar, maps each day from today up to the next day of cash, expands each item by
 * its interval into dated entries inside that window, and sums their amounts. Every mutator writes
 * to preferences first and then calls loadData, so the lists and the sum are rebuilt. All state is
 * static and shared by every instance; the static context must be set through the constructor
 * before any load or store call.
 */
package com.example.fincal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataStore {
    /**
     * Keys are day-of-month numbers as text from createDateKey, values the real date in the
     * window; because the window stops before today's day comes round again, no key repeats.
     */
    private static Map<String, LocalDate> validDaysMap;
    /**
     * Overwritten by each constructor call, so every instance uses the context of the most
     * recently built one.
     */
    private static Context context;
    private static final String PREFS_TAG = "SharedPrefs";
    private static final String FINCALITEMS_TAG = "FinCalItems";
    private static final String CALENDARS_TAG = "Calendars";
    private static final String DAYOFCASH_TAG = "DayOfCash";
    private static final String FIRSTSTART_TAG = "FirstStart";
    /**
     * An index into finCalCalendarItems, not a calendar id; a negative value makes loadFinCalItems
     * leave both item lists empty.
     */
    private static int selectedCalenderIdx;
    /**
     * After loading, only the stored items of the selected calendar, plus any with a negative
     * calendar id.
     */
    private static ArrayList<FinCalItem> finCalItems;
    /**
     * Dated entries that fall inside the window, built by createFilteredItems from finCalItems.
     */
    private static ArrayList<FinCalItem> finCalItemsFiltered;
    private static ArrayList<FinCalCalendarItem> finCalCalendarItems;
    /**
     * A negative value means no sum has been built yet, and getSumme reloads; sortFiltered resets
     * it to 0. When no calendar exists, loadData leaves it at -1, so each getSumme call reloads
     * and returns -1.
     */
    private static double summe = -1;
    private static FinCalItem focusedItem;
    private static int dayOfCash = -1;
    private static LocalDate dateCheckUpdateLater;

    /**
     * Stores the context in the static field shared by all instances.
     */
    public DataStore(Context context) {
        DataStore.context = context;
    }

    public void loadData() {
        loadFinCalItems();
    }

    private void loadFinCalItems() {
        List<FinCalItem> list = new ArrayList<>();
        list.add(new FinCalItem(0, EMInterval.MONATLICH, "easyCredit", "", 96.0, LocalDate.of(2020, 1, 15), true));
        list.add(new FinCalItem(1, EMInterval.MONATLICH, "LVM", "", 212.94, LocalDate.of(2020, 1, 01), true));
        list.add(new FinCalItem(2, EMInterval.MONATLICH, "R+V", "", 12.18, LocalDate.of(2020, 1, 01), true));
        list.add(new FinCalItem(3, EMInterval.MONATLICH, "beneFit", "", 19.99, LocalDate.of(2020, 1, 01), true));
        list.add(new FinCalItem(4, EMInterval.MONATLICH, "Oma", "", 100.0, LocalDate.of(2020, 1, 15), true));
        list.add(new FinCalItem(5, EMInterval.MONATLICH, "Gemeinschaftskonto", "", 1000.0, LocalDate.of(2020, 1, 15), true));
        list.add(new FinCalItem(6, EMInterval.MONATLICH, "Congstar", "", 25.0, LocalDate.of(2020, 1, 27), true));
        list.add(new FinCalItem(7, EMInterval.JAEHRLICH, "KFZ Steuer", "", 161.0, LocalDate.of(2017, 5, 17), true));
        list.add(new FinCalItem(8, EMInterval.VIERTEL_JAEHRLICH, "KFZ Versicherung", "", 150.0, LocalDate.of(2017, 2, 20), true));
        list.add(new FinCalItem(9, EMInterval.HALB_JAEHRLICH, "Halb halb", "", 11.11, LocalDate.of(2017, 12, 2), true));

        // Calendars are read from preferences on every load, so the in-memory list matches what is
        // stored; wrapping them in an ArrayList keeps the list growable for addCalendar.
        finCalCalendarItems = new ArrayList<>();
        finCalCalendarItems.addAll(loadCalendars(context));

        // With no calendar or a negative index, both item lists are emptied, while validDaysMap
        // and summe keep their old values.
        if (finCalCalendarItems.isEmpty() || selectedCalenderIdx < 0) {
            finCalItems = new ArrayList<>();
            finCalItemsFiltered = new ArrayList<>();
        } else {
            finCalItems = new ArrayList<>();
            finCalItems.addAll(loadFinCalItems(context));
            // Calendar filtering runs first, and the window map must exist before
            // formatStoredData, because every interval check looks dates up in validDaysMap.
            filterItemsSelectedCal();
            generateValidDaysMap();
            formatStoredData();
        }
    }

    /**
     * Keeps items whose calendar id equals the selected calendar's id, or is negative, so negative
     * ids would show in every calendar; the filtered result replaces finCalItems in place.
     */
    private void filterItemsSelectedCal() {
        List<FinCalItem> list = new ArrayList<>();
        for (FinCalItem item : finCalItems) {
            if (item.getCalId() == getSelectedCalenderId() || item.getCalId() < 0) {
                list.add(item);
            }
        }
        finCalItems.clear();
        finCalItems.addAll(list);
    }

    /**
     * Maps each day of the window, from today up to but not including the next day of cash. For
     * example, today the 20th with cash day 1 gives keys 20 to the month's last day. With cash day
     * 20, the window runs to the 19th of next month. A cash day past a month's end falls on its
     * last day, and the window stops before today's day comes round again, so no day is in it twice.
     */
    private void generateValidDaysMap() {
        validDaysMap = new HashMap<>();
        // Today goes in before the loop because the loop's second stop test compares against
        // today's day of month, so starting the loop at today would stop it at once.
        validDaysMap.put(createDateKey(getDayOfView()), getDayOfView());
        LocalDate localDate = getDayOfView().plusDays(1);
        while (localDate.getDayOfMonth() != Math.min(getDayOfCash(), localDate.lengthOfMonth())
                && localDate.getDayOfMonth() != getDayOfView().getDayOfMonth()) {
            validDaysMap.put(createDateKey(localDate), localDate);
            localDate = localDate.plusDays(1);
        }
        Log.i("VALID_DAYS", "Generated valid days: " + String.join(", ", validDaysMap.keySet()));
    }

    /**
     * Uses only the day of month, so the 5th of this month and the 5th of next month share key
     * "5"; checkYearly and sortFiltered compare months to tell such dates apart.
     */
    private String createDateKey(LocalDate localDate) {
        return localDate.getDayOfMonth() + "";
    }

    /**
     * Order matters: datumTechn is set from the stored date, month-end items are redated, items
     * are sorted by day, and only then expanded into the filtered list.
     */
    private void formatStoredData() {
        setTechnDate(finCalItems);
        checkSpecials(finCalItems);
        sortListByDay(finCalItems);
        createFilteredItems();
    }

    /**
     * datumTechn is the working date that the later steps move around; the stored datum stays as
     * it was.
     */
    private void setTechnDate(ArrayList<FinCalItem> finCalItems) {
        for (FinCalItem item : finCalItems) {
            item.setDatumTechn(item.getDatum());
        }
    }


    /**
     * Swaps each month-end item for a copy dated on the last day of the current month; items with
     * any other interval pass through unchanged.
     */
    private void checkSpecials(ArrayList<FinCalItem> finCalItems) {
        List<FinCalItem> list = new ArrayList<>();

        for (FinCalItem item : finCalItems) {
            // check for months end
            if (item.getIntervalPosition().equals(EMInterval.ENDE_MONAT)) {
                item = getItemEndOfMonth(item);
            }

            list.add(item);
        }

        finCalItems.clear();
        finCalItems.addAll(list);
    }

    /**
     * Each item adds zero or more entries, which are sorted by date; sortFiltered then drops those
     * outside the window and builds summe.
     */
    private void createFilteredItems() {
        finCalItemsFiltered = new ArrayList<>();
        for (FinCalItem item : finCalItems) {
            evaluateIntervals(item, finCalItemsFiltered);
        }
        sortList(finCalItemsFiltered);
        sortFiltered(finCalItemsFiltered);
    }

    /**
     * Each of the six EMInterval values has a branch here.
     */
    private void evaluateIntervals(FinCalItem item, ArrayList<FinCalItem> finCalItemsFiltered) {
        if (item.getIntervalPosition().equals(EMInterval.JAEHRLICH)) {
            checkYearly(item, finCalItemsFiltered);
        } else if (item.getIntervalPosition().equals(EMInterval.VIERTEL_JAEHRLICH)) {
            checkQuaterYearly(item, finCalItemsFiltered);
        } else if (item.getIntervalPosition().equals(EMInterval.HALB_JAEHRLICH)) {
            checkHalfYearly(item, finCalItemsFiltered);
        } else if (item.getIntervalPosition().equals(EMInterval.MONATLICH)) {
            checkMonthly(item, finCalItemsFiltered);
        } else if (item.getIntervalPosition().equals(EMInterval.ENDE_MONAT)) {
            checMonthEnd(item, finCalItemsFiltered);
        } else if (item.getIntervalPosition().equals(EMInterval.TAEGLICH)) {
            checkDaily(item, finCalItemsFiltered);
        }
    }

    /**
     * Adds one copy per window day, in HashMap iteration order; the later sort by full date puts
     * them in order.
     */
    private void checkDaily(FinCalItem item, ArrayList<FinCalItem> finCalItemsFiltered) {
        for (LocalDate date : validDaysMap.values()) {
            FinCalItem finCalItem = item.copy();
            finCalItem.setDatumTechn(date);
            finCalItemsFiltered.add(finCalItem);
        }
    }

    /**
     * Entries for the last day of the current month survive sortFiltered only if that day lies
     * inside the window, for example today the 20th with cash day 20.
     */
    private void checMonthEnd(FinCalItem item, ArrayList<FinCalItem> finCalItemsFiltered) {
        finCalItemsFiltered.add(getItemEndOfMonth(item));
    }

    /**
     * Builds the date from today's year and month, so the result follows the calendar: in February
     * of a leap year it gives the 29th.
     */
    private FinCalItem getItemEndOfMonth(FinCalItem item) {
        FinCalItem itemEndOfMonth = item.copy();
        YearMonth yearMonth = YearMonth.of(getDayOfView().getYear(), getDayOfView().getMonthValue());
        int daysInMonth = yearMonth.lengthOfMonth();
        itemEndOfMonth.setDatumTechn(LocalDate.of(getDayOfView().getYear(), getDayOfView().getMonthValue(), daysInMonth));
        return itemEndOfMonth;
    }

    /**
     * Makes copies at 0, 3, 6 and 9 months after the item's date, and checkYearly keeps only one
     * whose day and month match a window date. Base the 20th of February gives the 20th of
     * February, May, August and November; with today the 15th of May and cash day 1, only the May
     * copy is kept. plusMonths clamps to month end, so a base on the 31st of January gives the
     * 30th of April.
     */
    private void checkQuaterYearly(FinCalItem item, ArrayList<FinCalItem> finCalItemsFiltered) {
        for (int i = 0; i < 4; i++) {
            FinCalItem item1 = item.copy();
            item1.setDatumTechn(item.getDatumTechn().plusMonths(i * 3));
            checkYearly(item1, finCalItemsFiltered);
        }
    }

    /**
     * Same as the quarterly case with copies at 0 and 6 months, for example base March gives March
     * and September.
     */
    private void checkHalfYearly(FinCalItem item, ArrayList<FinCalItem> finCalItemsFiltered) {
        for (int i = 0; i < 2; i++) {
            FinCalItem item1 = item.copy();
            item1.setDatumTechn(item.getDatumTechn().plusMonths(i * 6));
            checkYearly(item1, finCalItemsFiltered);
        }
    }

    /**
     * Keeps entries whose day key is in the window and whose month equals that window date's
     * month, labels them with a three-letter upper-case month name, and adds their amount to
     * summe.
     */
    private void sortFiltered(ArrayList<FinCalItem> finCalItemsFiltered) {
        List<FinCalItem> list = new ArrayList<>();
        summe = 0;
        for (FinCalItem item : finCalItemsFiltered) {
            // A null expiry date means no expiry; an entry that expired before today is neither
            // listed nor counted.
            if (item.getDatumAbflauf()!=null && item.getDatumAbflauf().isBefore(LocalDate.now())) {
                continue;
            }
            String dateKey = createDateKey(item.getDatumTechn());
            if (validDaysMap.containsKey(dateKey)) {
                // The month test stops a key such as "5" from matching the wrong month when the
                // window spans two months.
                if (validDaysMap.get(dateKey).getMonthValue() == item.getDatumTechn().getMonthValue()) {
                    Locale local = new Locale("de", "GER");
                    DateTimeFormatter format = DateTimeFormatter.ofPattern("MMM", local);
                    String name = validDaysMap.get(dateKey).format(format);
                    // The formatted month name is cut to its first three characters, then
                    // upper-cased in the same locale.
                    String shortName = name.substring(0, 3).toUpperCase(local);
                    item.setTxtMonthPayment(shortName);
                    list.add(item);
                    summe += item.getSumPosition();
                }
            }
        }
        finCalItemsFiltered.clear();
        finCalItemsFiltered.addAll(list);
        sortList(finCalItemsFiltered);
    }

    /**
     * Monthly items match on day alone. The item itself is added, not a copy, so the same object
     * sits in finCalItems and in the filtered list and shares later changes such as the month
     * label.
     */
    private void checkMonthly(FinCalItem item, ArrayList<FinCalItem> finCalItemsFiltered) {
        if (isDayMatch(item)) {
            finCalItemsFiltered.add(item);
        }
    }

    /**
     * Accepts the item only if the window holds its day and that window date has the same month,
     * then moves it onto the window date and so into the current window's year. An item dated the
     * 17th of May of an earlier year, with today the 10th of May and cash day 1, has window 10 to
     * 31 May; key "17" maps to May, so it is kept.
     */
    private void checkYearly(FinCalItem item, ArrayList<FinCalItem> finCalItemsFiltered) {
        LocalDate datumTechn = item.getDatumTechn();
        String dateKey = createDateKey(datumTechn);
        if (validDaysMap.containsKey(dateKey)) {
            LocalDate localDate = validDaysMap.get(dateKey);
            if (localDate.getMonthValue() == datumTechn.getMonthValue()) {
                item.setDatumTechn(localDate);
                finCalItemsFiltered.add(item);
            }
        }
    }


    private boolean isMonthMatch(FinCalItem item) {
        final int monthOfPayment = item.getDatumTechn().getMonthValue();
        final int currMonth = getDayOfView().getMonthValue();
        final int nextMonth = getDayOfView().plusMonths(1).getMonthValue();

        // the next month matches too as long as a day of cash is set
        if (monthOfPayment == currMonth || (getDayOfCash() > 0 && monthOfPayment == nextMonth)) {
            return true;
        }
        return false;
    }

    /**
     * Compares the day only, and as a side effect moves the item onto the window date before
     * returning true.
     */
    private boolean isDayMatch(FinCalItem item) {
        String dateKey = createDateKey(item.getDatumTechn());
        if (validDaysMap.containsKey(dateKey)) {
            item.setDatumTechn(validDaysMap.get(dateKey));
            return true;
        }
        return false;
    }

    public ArrayList<FinCalItem> getFinCalItems() {
        if (finCalItems == null) {
            loadData();
        }
        return finCalItems;
    }

    public void setFinCalItems(ArrayList<FinCalItem> finCalItems) {
        DataStore.finCalItems = finCalItems;
    }

    /**
     * Reads the selected calendar's day of payment on each call, indexing with the raw field, so a
     * calendar must exist at that index; evaluateDateOfCash then normalises it.
     */
    public int getDayOfCash() {
        return evaluateDateOfCash(finCalCalendarItems.get(selectedCalenderIdx).getDayOfPayment());
    }

    public void setDayOfCash(int dateOfCash) {
        DataStore.dayOfCash = evaluateDateOfCash(dateOfCash);
    }

    /**
     * The window and the month-end dates follow the device clock at each call.
     */
    private LocalDate getDayOfView() {
        return LocalDate.now();
    }


    /**
     * Ascending by full date, so year and month count before the day.
     */
    public void sortList(ArrayList<FinCalItem> finCalItems) {
        finCalItems.sort(new Comparator<FinCalItem>() {
            @Override
            public int compare(FinCalItem item1, FinCalItem item2) {
                LocalDate date1 = item1.getDatumTechn();
                LocalDate date2 = item2.getDatumTechn();
                return date1.compareTo(date2);
            }
        });
    }

    /**
     * Orders by day of month alone; List.sort is stable, so items on the same day keep their
     * earlier order.
     */
    public void sortListByDay(ArrayList<FinCalItem> finCalItems) {
        finCalItems.sort(new Comparator<FinCalItem>() {
            @Override
            public int compare(FinCalItem item1, FinCalItem item2) {
                int i1 = item1.getDatumTechn().getDayOfMonth();
                int i2 = item2.getDatumTechn().getDayOfMonth();
                return i1 < i2 ? -1 : i1 == i2 ? 0 : 1;
            }
        });
    }

    public ArrayList<FinCalItem> getFinCalItemsFiltered() {
        if (finCalItemsFiltered == null) {
            loadData();
        }
        return finCalItemsFiltered;
    }

    public void setFinCalItemsFiltered(ArrayList<FinCalItem> finCalItemsFiltered) {
        DataStore.finCalItemsFiltered = finCalItemsFiltered;
    }

    public double getSumme() {
        if (summe < 0) {
            // operation sets variable
            loadData();
        }
        return summe;
    }

    public void setSumme(double summe) {
        DataStore.summe = summe;
    }

    /**
     * Starts from the stored list of all calendars rather than finCalItems, which holds only the
     * selected calendar. The copy into an ArrayList is needed because loadFinCalItems can return a
     * fixed-size Arrays.asList list, on which add throws.
     */
    public void addItem(FinCalItem item) {
        List<FinCalItem> list = new ArrayList<>();
        list.addAll(loadFinCalItems(context));
        list.add(item);
        dataChanged(list);
        loadData();
    }

    /**
     * Matches on id alone, so every stored item with that id is removed, whatever its calendar.
     */
    public void deleteItem(FinCalItem item) {
        List<FinCalItem> list = loadFinCalItems(context);
        ArrayList<FinCalItem> arrayList = new ArrayList<>();
        for (FinCalItem fItem : list) {
            if (fItem.getId() != item.getId()) {
                arrayList.add(fItem);
            }
        }
        dataChanged(arrayList);
        loadData();
    }

    /**
     * Only writes to preferences; callers must call loadData afterwards to rebuild the in-memory
     * lists.
     */
    private void dataChanged(List<FinCalItem> list) {
        storeFinCalItems(context, list);
    }

    /**
     * Writes only fields marked with the Expose annotation and not final, transient or static,
     * with dates in d-MM-yyyy text; the whole list replaces the stored string, and commit writes
     * it synchronously.
     */
    public void storeFinCalItems(Context context, List<FinCalItem> list) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        GsonBuilder builder = new GsonBuilder();

        builder.registerTypeAdapter(LocalDate.class, new LocalDateSerializer());
        builder.registerTypeAdapter(LocalDate.class, new LocalDateDeserializer());
        builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        builder.excludeFieldsWithoutExposeAnnotation();

        Gson gson = builder.create();
        String jsonFinCalItems = gson.toJson(list);
        Log.i("DataStore: Saved Data as JSON ", jsonFinCalItems);
        Log.i("DataStore: Saved Data number of: ", list.size() + "");
        editor.putString(FINCALITEMS_TAG, jsonFinCalItems);
        editor.commit();
    }

    /**
     * Returns an empty list when nothing is stored, otherwise a fixed-size list backed by the
     * parsed array; the repairs below change only the loaded objects until the list is stored
     * again.
     */
    public List<FinCalItem> loadFinCalItems(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_TAG, Context.MODE_PRIVATE);
        List<FinCalItem> list;

        if (prefs.contains(FINCALITEMS_TAG)) {
            String jsonFinCalItems = prefs.getString(FINCALITEMS_TAG, null);
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(LocalDate.class, new LocalDateSerializer());
            builder.registerTypeAdapter(LocalDate.class, new LocalDateDeserializer());
            builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
            builder.excludeFieldsWithoutExposeAnnotation();

            Gson gson = builder.create();
            Log.i("DataStore: Loaded Data as JSON ", jsonFinCalItems);
            FinCalItem[] storedItems = gson.fromJson(jsonFinCalItems, FinCalItem[].class);
            list = Arrays.asList(storedItems);
            Log.i("DataStore: Loaded Data number of: ", list.size() + "");

            // repair negative ids and missing notification flags of stored data
            for (FinCalItem item : list) {
                // A calendar id of -3 becomes 3, while -1 becomes 0; a negative item id likewise
                // becomes its absolute value.
                if (item.getCalId() < 0 && item.getCalId() != -1) {
                    item.setCalId(Math.abs(item.getCalId()));
                } else if (item.getCalId() < 0) {
                    item.setCalId(0);
                }
                if (item.getNotificate() == null) {
                    item.setNotificate(true);
                }
                if (item.getId() < 0) {
                    item.setId(Math.abs(item.getId()));
                }
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setFocusedItem(FinCalItem item) {
        focusedItem = item;
    }

    public FinCalItem getFocusedItem() {
        return focusedItem;
    }

    /**
     * A 0 becomes 1, and a negative value becomes the length of the current month, for example 28
     * in February of a non-leap year. Positive values pass unchanged, even above 31;
     * generateValidDaysMap clamps them to the month's length.
     */
    private int evaluateDateOfCash(int dateOfCash) {
        if (dateOfCash == 0) {
            dateOfCash = 1;
        }
        if (dateOfCash < 0) {
            Calendar calendar = Calendar.getInstance();
            dateOfCash = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        return dateOfCash;
    }

    /**
     * Each change reloads all data; a negative index leaves the item lists empty.
     */
    public void setSelectedCalenderIdx(int selectedCalenderIdx) {
        DataStore.selectedCalenderIdx = selectedCalenderIdx;
        loadData();
    }

    /**
     * Clamps a negative index to 0, so callers still need at least one calendar in the list.
     */
    public int getSelectedCalenderIdx() {
        return selectedCalenderIdx < 0 ? 0 : selectedCalenderIdx;
    }

    public FinCalCalendarItem getSelectedCalender() {
        return finCalCalendarItems.get(getSelectedCalenderIdx());
    }

    public int getSelectedCalenderId() {
        return finCalCalendarItems.get(getSelectedCalenderIdx()).getId();
    }

    /**
     * Unlike getSelectedCalender, reads the calendars fresh from preferences instead of using the
     * in-memory list.
     */
    public FinCalCalendarItem getSelectedCalendar() {
        return getCalendars().get(getSelectedCalenderIdx());
    }

    public List<FinCalCalendarItem> getCalendars() {
        return loadCalendars(context);
    }

    /**
     * Appends the calendar, stores the whole list, then selects the new last entry, which reloads
     * everything.
     */
    public void addCalendar(FinCalCalendarItem item) {
        if (finCalCalendarItems == null) {
            finCalCalendarItems = new ArrayList<>();
        }
        finCalCalendarItems.add(item);

        storeCalendars(context, finCalCalendarItems);
        setSelectedCalenderIdx(finCalCalendarItems.size() - 1);
    }

    /**
     * Items are removed first, and their reload still sees this calendar in preferences; then the
     * calendar list is stored and the selection moves to 0, or to -1 once no calendar is left.
     */
    public void deleteCalendar(FinCalCalendarItem item) {
        deleteItemsOfCalendar(item);

        ArrayList<FinCalCalendarItem> list = new ArrayList<>();
        for (FinCalCalendarItem calItem : finCalCalendarItems) {
            if (calItem.getId() != item.getId()) {
                list.add(calItem);
            }
        }
        finCalCalendarItems.clear();
        finCalCalendarItems.addAll(list);
        storeCalendars(context, list);
        if (finCalCalendarItems.isEmpty()) {
            setSelectedCalenderIdx(-1);
        } else {
            setSelectedCalenderIdx(0);
        }

    }

    /**
     * Removes every stored item whose calendar id equals the calendar's id, then reloads.
     */
    private void deleteItemsOfCalendar(FinCalCalendarItem item) {
        List<FinCalItem> list = loadFinCalItems(context);
        ArrayList<FinCalItem> arrayList = new ArrayList<>();
        for (FinCalItem fItem : list) {
            if (fItem.getCalId() != item.getId()) {
                arrayList.add(fItem);
            }
        }
        dataChanged(arrayList);
        loadData();
    }

    /**
     * Returns an empty list when nothing is stored; negative ids other than -1 are made positive
     * in memory only, while -1 stays as it is.
     */
    public List<FinCalCalendarItem> loadCalendars(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_TAG, Context.MODE_PRIVATE);
        List<FinCalCalendarItem> list;

        if (prefs.contains(CALENDARS_TAG)) {
            String jsonFinCalCalendarItems = prefs.getString(CALENDARS_TAG, null);
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
            builder.excludeFieldsWithoutExposeAnnotation();

            Gson gson = builder.create();
            Log.i("DataStore: Loaded Calendar Data as JSON ", jsonFinCalCalendarItems);
            FinCalCalendarItem[] storedItems = gson.fromJson(jsonFinCalCalendarItems, FinCalCalendarItem[].class);
            list = Arrays.asList(storedItems);
            Log.i("DataStore: Loaded Calendar Data number of: ", list.size() + "");
            for(FinCalCalendarItem item: list) {
                // repair negative ids of stored calendars
                if (item.getId() < 0 && item.getId() != -1) {
                    item.setId(Math.abs(item.getId()));
                }
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }


    /**
     * Replaces the stored calendar string as a whole and commits synchronously.
     */
    public void storeCalendars(Context context, List<FinCalCalendarItem> list) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(LocalDate.class, new LocalDateSerializer());
        builder.registerTypeAdapter(LocalDate.class, new LocalDateDeserializer());
        builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        builder.excludeFieldsWithoutExposeAnnotation();

        Gson gson = builder.create();
        String jsonFinCalCalendarItems = gson.toJson(list);
        Log.i("DataStore: Saved Calendar Data as JSON ", jsonFinCalCalendarItems);
        Log.i("DataStore: Saved Calendar Data number of: ", list.size() + "");
        editor.putString(CALENDARS_TAG, jsonFinCalCalendarItems);
        editor.commit();
    }

    /**
     * Returns true until a flag has been saved, then the saved value.
     */
    public Boolean checkIsFirstStart() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_TAG, Context.MODE_PRIVATE);
        Boolean firstStart = true;
        if (prefs.contains(FIRSTSTART_TAG)) {
            firstStart = prefs.getBoolean(FIRSTSTART_TAG, true);
        }
        return firstStart;
    }

    public void saveFirstStartup(boolean firstStart) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(FIRSTSTART_TAG, firstStart);
        editor.commit();
    }

    /**
     * Held only in the static field and never written to preferences, so it is lost when the
     * process ends.
     */
    public static void setDateCheckUpdateLater(LocalDate localDate) {
        DataStore.dateCheckUpdateLater = localDate;
    }

    public static LocalDate getDateCheckUpdateLater() {
        return dateCheckUpdateLater;
    }

    /**
     * Writes the day without padding and the month with two digits, so day 5 of March becomes
     * "5-03-" followed by the four-digit year.
     */
    private static class LocalDateSerializer implements JsonSerializer<LocalDate> {

        private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("d-MM-yyyy");

        @Override
        public JsonElement serialize(LocalDate date, Type type, JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive(formatter.format(date));
        }
    }

    /**
     * Parses the same d-MM-yyyy pattern the serializer writes; text in any other shape makes
     * parsing throw.
     */
    private static class LocalDateDeserializer implements JsonDeserializer<LocalDate> {

        @Override
        public LocalDate deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            return LocalDate.parse(jsonElement.getAsString(),
                    DateTimeFormatter.ofPattern("d-MM-yyyy").withLocale(Locale.ENGLISH));
        }
    }

}
