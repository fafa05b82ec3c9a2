/*
 * Collects the fixed text keys and numbers that the rest of the program shares, such as screen and
 * fragment tags, realtime subscription keys, names for stored settings, server paths and service
 * method names, short field codes for market data records, status codes, row limits and number
 * formats. Nothing here runs; other classes read these fields, and two places agree only when they
 * pass exactly the same text or number. Most fields are static final String or int literals, which
 * Java copies into every class that reads them at compile time, so changing a value means
 * recompiling those readers. A few fields are static but not final, so they are read live and can
 * be reassigned at runtime. Several fields hold identical values, and any lookup keyed by that
 * text cannot tell them apart.
 */
package com.jalnotor.poemsii.constant;

/**
 * Holds only static fields and declares no constructor, so Java gives it an implicit public
 * no-argument one. Fields are read through the class name, for example Constant.TOP_ROWS.
 */
public class Constant {

    public static final String POEMS_PLAYSTORE                     = "https://play.google.com/store/apps/details?id=com.jalnotor.poemsii";
    public static final String POEMS_FOLDER_NAME                   = "POEMS";
    public static final String DEBUG_GROUP_NAME                    = "POEMSii";


    public static final String RECALL_REALTIME                     = "recall_realtime";

    /**
     * The realtime keys below are matched on their stored text, not on the field name. This first
     * one stores text that mentions tfex while its name does not, so any code that writes the key
     * by hand must copy the value, not guess it from the name.
     */
    public static final String REALTIME_MARKET                     = "realtime_tfex_market";
    public static final String REALTIME_TICKER                     = "realtime_ticker";
    public static final String REALTIME_GAINER                     = "realtime_gainer";
    public static final String REALTIME_LOSER                      = "realtime_loser";
    public static final String REALTIME_SWING                      = "realtime_swing";

    public static final String REALTIME_ACTIVE_VALUE               = "realtime_active_value";
    public static final String REALTIME_ACTIVE_VOLUME              = "realtime_active_volume";
    public static final String REALTIME_ACTIVE_BUY                 = "realtime_active_buy";
    public static final String REALTIME_ACTIVE_SELL                = "realtime_active_sell";

    public static final String REALTIME_TRADE                      = "realtime_trade";
    public static final String REALTIME_PRICE_DEPTH                = "realtime_price_depth";
    public static final String REALTIME_SET_STATUS                 = "realtime_set_status";
    public static final String REALTIME_STOCK_INFO                 = "realtime_stock_info";
    public static final String REALTIME_STOCK_INFO_NEW             = "realtime_stock_info_new";
    public static final String REALTIME_STOCK_INFO_WIDGET          = "realtime_stock_info_widget";
    public static final String REALTIME_SET_STAT                   = "realtime_set_stat";
    public static final String REALTIME_MAI_STAT                   = "realtime_mai_stat";
    public static final String REALTIME_SET_INFO                   = "realtime_set_info";
    public static final String REALTIME_WATCHLIST                  = "realtime_watchlist";
    /**
     * The word order in the value, ticker then tfex, is the reverse of the field name, and
     * REALTIME_SET_TICKER follows the same reversed order. Both differ from REALTIME_TICKER, so
     * the three keys never clash.
     */
    public static final String REALTIME_TFEX_TICKER                = "realtime_ticker_tfex";
    public static final String REALTIME_SET_TICKER                 = "realtime_ticker_set";
    public static final String REALTIME_INDEX_MARQEE               = "realtime_index_marqee";

    /**
     * The TFEX realtime keys repeat the equity keys above with tfex_ inserted after realtime_.
     * Each one must stay different from its equity twin, or the two would share a single key and
     * one feed would overwrite the other.
     */
    public static final String REALTIME_TFEX_GAINER                = "realtime_tfex_gainer";
    public static final String REALTIME_TFEX_LOSER                 = "realtime_tfex_loser";
    public static final String REALTIME_TFEX_SWING                 = "realtime_tfex_swing";
    public static final String REALTIME_TFEX_ACTIVE_VALUE          = "realtime_tfex_active_value";
    public static final String REALTIME_TFEX_ACTIVE_VOLUME         = "realtime_tfex_active_volume";
    public static final String REALTIME_TFEX_ACTIVE_BUY            = "realtime_tfex_active_buy";
    public static final String REALTIME_TFEX_ACTIVE_SELL           = "realtime_tfex_active_sell";
    public static final String REALTIME_TFEX_MARKET_INFO           = "realtime_tfex_market_info";

    public static final String REALTIME_TFEX_STATUS                = "realtime_tfex_status";
    public static final String REALTIME_TOP20                      = "realtime_top20";
    public static final String REALTIME_INBOX_INFO                 = "realtime_inbox_info";

    public static final String TIME_TICK_RECALL_SERVICE            = "TIME_TICK_RECALL_SERVICE";
    public static final String QUOTE                               = "Quote";
    public static final String WATCHLIST_SHOW                      = "WatchList";
    public static final String WATCHLIST_SHOW_NAME                 = "WatchListName";
    public static final String STOCKPICK                           = "StockPick";

    /**
     * Holds the same text as TFEX_TICKER and FRAGMENT_TICKER. Equal string literals are interned,
     * so the three fields refer to one String object, and a map or comparison keyed by this text
     * treats them as one key.
     */
    public static final String TICKER                              = "Ticker";
    public static final String MARKET_TICKER                       = "MarketTicker";
    public static final String STOCK_TICKER                        = "StockTicker";

    public static final String PRICE_DEPTH                         = "PriceDepth";
    /**
     * Holds the same text as FRAGMENT_MARKET, so a lookup keyed by either one reaches the same
     * entry.
     */
    public static final String MARKET                              = "Market";
    public static final String MONITOR                             = "Monitor";
    public static final String UNMONITOR                           = "Unmonitor";

    /**
     * The equity top-list names below have TFEX counterparts further down that add a TFEX prefix,
     * for example Gainers and TFEXGainers. ACTIVE_VALUE and ACTIVE_VOLUME store TopValue and
     * TopVolume, so the stored text does not follow the field names.
     */
    public static final String GAINER                              = "Gainers";
    public static final String LOSER                               = "Losers";
    public static final String SWING                               = "Swing";
    public static final String ACTIVE_VALUE                        = "TopValue";
    public static final String ACTIVE_VOLUME                       = "TopVolume";
    public static final String TOP_BUY                             = "TopBuy";
    public static final String TOP_SELL                            = "TopSell";

    public static final String MARKET_INFO                         = "MarketInfo";
    public static final String MARKET_STOCK_INFO                   = "MarketStockInfo";

    public static final String STOCK_INFO                          = "StockInfo";

    /**
     * Unlike the other TFEX_ fields, this one has no TFEX prefix in its value and equals TICKER,
     * so it cannot mark a ticker as TFEX by text alone.
     */
    public static final String TFEX_TICKER                         = "Ticker";
    public static final String TFEX_MARKET_TICKER                  = "TFEXMarketTicker";
    public static final String TFEX_STOCK_TICKER                   = "TFEXStockTicker";
    public static final String TFEX_PRICE_DEPTH                    = "TFEXPriceDepth";
    public static final String TFEX_GAINER                         = "TFEXGainers";
    public static final String TFEX_LOSER                          = "TFEXLosers";
    public static final String TFEX_SWING                          = "TFEXSwing";
    public static final String TFEX_ACTIVE_VALUE                   = "TFEXTopValue";
    public static final String TFEX_ACTIVE_VOLUME                  = "TFEXTopVolume";
    public static final String TFEX_TOP_BUY                        = "TFEXTopBuy";
    public static final String TFEX_TOP_SELL                       = "TFEXTopSell";
    /**
     * The value puts TFEX inside the word, MarketTFEXInfo, rather than first as in most TFEX_
     * fields. TFEX_MARKET_STOCK_INFO and TFEX_WATCHLIST_STOCK_INFO do the same, so any key written
     * by hand has to copy the exact text.
     */
    public static final String TFEX_MARKET_INFO                    = "MarketTFEXInfo";
    public static final String TFEX_MARKET_STOCK_INFO              = "MarketTFEXStockInfo";
    public static final String TFEX_STOCK_INFO                     = "TFEXStockInfo";
    public static final String TFEX_WATCHLIST_STOCK_INFO           = "WatchlistTFEXStockInfo";
    /**
     * Holds the same text as DERIVATIVE_TIMER further down, so the two names refer to one key,
     * while EQUITY_TIMER stays distinct.
     */
    public static final String TFEX_TIMER                          = "TFEXCallTimer";

    /**
     * Seven distinct three-letter codes. They are plain text keys, so the receiving side has to
     * use exactly these uppercase letters.
     */
    public static final String TPL                                 = "TPL";
    public static final String TPG                                 = "TPG";
    public static final String TBS                                 = "TBS";
    public static final String TBB                                 = "TBB";
    public static final String TVL                                 = "TVL";
    public static final String TVO                                 = "TVO";
    public static final String TSW                                 = "TSW";


    public static final String LIST                                = "list";
    public static final String HEAT                                = "heat";


    public static final String WATCHLIST_STOCK_INFO                = "WatchlistStockInfo";

    public static final String WATCHLIST_MARKET                    = "watchlist_market";
    public static final String ADD_SYMBOL_TO_WATCHLIST             = "AddSymbolToWatchList";


    /**
     * SET and MAI hold the same text as SET_INFO and MAI_INFO further down, so either pair can
     * stand in for the other in a comparison. NVDR stores the mixed-case Nvdr, which a
     * case-sensitive equals will not match against an all-uppercase form.
     */
    public static final String SET                                 = "SET";
    public static final String MAI                                 = "MAI";
    public static final String NVDR                                = "Nvdr";
    public static final String NA                                  = "N/A";

    public static final String PRE_LOGIN                           = "Pre-Login";
    public static final String KYC                                 = "KYC";


    public static final String TFEX                                = "TFEX";
    /**
     * The stored text is TOP_TWENTY_RESONSE, which does not match the field name letter for
     * letter. Code that builds this key itself has to copy the value, not the name.
     */
    public static final String TOP_TWENTY_RESPONSE                 = "TOP_TWENTY_RESONSE";
    public static final String TICKER_ALL                          = "<A>";
    public static final String TOP_TWENTY_STYLE                    = "TopStyle";
    public static final String TOP_TWENTY_MARKET                   = "Top20Market";
    public static final String TOP_TWENTY_MODE                     = "Top20Mode";
    public static final String TICKER_MODE                         = "TickerMode";
    /**
     * Has the same value as SBP_SELECT_LIMIT and WATCHLIST_ROW, but the three are independent
     * literals, so changing one does not change the others.
     */
    public static final int TOP_ROWS                               = 20;


    /**
     * Fragment tags are matched by exact text. The top-level tabs use title-like text with
     * capitals and sometimes spaces, for example Order Status and Top 20, while most sub-parts use
     * lowercase words joined by underscores. FRAGMENT_TICKER equals TICKER and TFEX_TICKER.
     */
    public static final String FRAGMENT_TICKER                     = "Ticker";
    public static final String FRAGMENT_PRICE                      = "Price";
    public static final String FRAGMENT_PORTFOLIO                  = "Portfolio";
    public static final String FRAGMENT_ORDER_STATUS               = "Order Status";
    public static final String FRAGMENT_TOP_TWENTY                 = "Top 20";
    public static final String FRAGMENT_SETTING                    = "Setting";
    /**
     * Three distinct tags for ticker views: one for both markets and one for each market alone.
     */
    public static final String FRAGMENT_TICKER_BOTH                = "ticker_both";
    public static final String FRAGMENT_TICKER_SET                 = "ticker_set";
    public static final String FRAGMENT_TICKER_TFEX                = "ticker_tfex";

    /**
     * The top-20 sub-part tags share the top20 prefix with different suffixes, so a prefix check
     * on top20 matches all four of them.
     */
    public static final String FRAGMENT_TOP_TWENTY_HEAT_SHOW       = "top20grid_show";
    public static final String FRAGMENT_TOP_TWENTY_LIST_SHOW       = "top20list_show";
    public static final String FRAGMENT_TOP_TWENTY_MENU            = "top20menu";
    public static final String FRAGMENT_TOP_TWENTY_HEADER          = "top20_header";


    public static final String FRAGMENT_TICKER_HEADER              = "ticker_header";
    public static final String FRAGMENT_PORTFOLIO_HEADER           = "portfolio_header";
    public static final String FRAGMENT_PORTFOLIO_CHART_HEADER     = "portfolio_chart_header";
    public static final String FRAGMENT_PORTFOLIO_SUM_DATA         = "portfolio_sum_data";
    public static final String FRAGMENT_PORTFOLIO_TFEX_DATA        = "portfolio_tfex_data";
    public static final String FRAGMENT_PORTFOLIO_EQUITY_DATA      = "portfolio_equity_data";
    public static final String ACTION_TYPE_PORTFOLIO               = "portfolio_action_type";


    public static final String FRAGMENT_REALTIME_INDICATOR         = "Realtime_Connection";


    public static final String FRAGMENT_WATCHLIST                  = "Watchlist";
    /**
     * FRAGMENT_WATCHLIST_HEADER_SHOW and FRAGMENT_WATCHLIST_EDIT_HEADER store the words in a
     * different order from their field names, watchlist_header_show and watchlist_header_edit, so
     * matching depends on the stored text.
     */
    public static final String FRAGMENT_WATCHLIST_HEADER           = "watchlist_header";
    public static final String FRAGMENT_WATCHLIST_HEADER_SHOW      = "watchlist_header_show";
    public static final String FRAGMENT_WATCHLIST_SHOW             = "watchlist_show";
    public static final String FRAGMENT_WATCHLIST_EDIT             = "watchlist_edit";
    public static final String FRAGMENT_WATCHLIST_EDIT_HEADER      = "watchlist_header_edit";
    public static final String FRAGMENT_WATCHLIST_SEARCH_QUOTE     = "watchlist_search_quote";
    public static final String FRAGMENT_WATCHLIST_SEARCH_QUOTE_HEADER = "watchlist_search_quote_header";
    public static final String FRAGMENT_WATCHLIST_MENU             = "watchlist_menu";

    public static final String FRAGMENT_PRICE_TFEX_SUMMARY         = "Price_TFEX_Summary";
    public static final String FRAGMENT_PRICE_SET_SUMMARY          = "Price_SET_Summary";
    public static final String FRAGMENT_PRICE_SET_DETAIL           = "Price_SET_Detail";

    public static final String FRAGMENT_PRICE_CHART                = "price_chart";

    /**
     * Same text as MARKET, so a registry keyed by fragment tag cannot hold both under different
     * entries.
     */
    public static final String FRAGMENT_MARKET                     = "Market";
    public static final String FRAGMENT_MARKET_HEADER              = "market_header";
    public static final String FRAGMENT_MARKET_SET_DETAIL          = "market_set_detail";


    public static final String FRAGMENT_MARKET_INDEX_MARQEE        = "market_index_marqee";
    public static final String FRAGMENT_PRICE_CHART_LAND           = "price_chart_land";
    public static final String FRAGMENT_PRICE_HEADER               = "price_header";
    public static final String FRAGMENT_PRICE_HEADER_BACK          = "price_header_back";
    public static final String FRAGMENT_PRICE_BACK                 = "price_back";
    public static final String FRAGMENT_PRICE_DEAL                 = "price_deal";
    public static final String FRAGMENT_PRICE_BID_OFFER            = "price_bid_offer";
    public static final String FRAGMENT_PRICE_BOTTOM               = "price_bottom";
    public static final String FRAGMENT_PRICE_SALE_BY_TIME         = "price_sale_by_time";


    /**
     * Unlike its neighbours, this value is a slash-separated path rather than a short word tag,
     * and code that matches it must use that exact path text.
     */
    public static final String FRAGMENT_TRADE                      = "com/jalnotor/poemsii/fragment/Trade";
    public static final String FRAGMENT_TRADE_HEADER               = "trade_header";
    public static final String FRAGMENT_TRADE_BID_OFFER            = "trade_bid_offer";
    public static final String FRAGMENT_TRADE_HISTORY_BUY          = "trade_history_buy";
    public static final String FRAGMENT_TRADE_HISTORY_COVER        = "trade_history_cover";
    public static final String FRAGMENT_TRADE_HISTORY_SELL         = "trade_history_sell";
    /**
     * The stored text ends in show, not short, so it is distinct from FRAGMENT_TRADE_HISTORY_SELL
     * and the other history tags only through that value.
     */
    public static final String FRAGMENT_TRADE_HISTORY_SHORT        = "trade_history_show";
    public static final String FRAGMENT_TRADE_QUOTE_INFO           = "trade_quote_info";
    public static final String FRAGMENT_TRADE_SHOW_TRADE_LIMITS    = "trade_show_trade_limits";
    public static final String FRAGMENT_TRADE_PORT_ORDER           = "trade_port_order";


    public static final String FRAGMENT_PORTFOLIO_TRADELIMIT       = "portfolio_tradelimit";
    public static final String FRAGMENT_PORTFOLIO_CHART            = "portfolio_chart";


    public static final String FRAGMENT_ORDER_HEADER               = "order_header";
    public static final String FRAGMENT_ORDER_DETIAL_HEADER        = "order_detail_header";
    public static final String FRAGMENT_ORDER_DETIAL               = "order_detail";

    /**
     * Holds the same text as FRAGMMENT_ODD_LOT further down, and FRAGMENT_ODD_LOT_HEADER equals
     * FRAGMMENT_ODD_LOT_HEADER, so both spellings of each field name lead to the same fragment
     * key.
     */
    public static final String FRAGMENT_ODD_LOT                    = "odd_lot";
    public static final String FRAGMENT_ODD_LOT_HEADER             = "odd_lot_header";
    public static final String FRAGMENT_ODDLOT_BID_OFFER           = "oddlot_bid_offer";
    public static final String FRAGMENT_ORDER_CONDITION            = "order_condition";
    public static final String FRAGMENT_ORDER_TRAILING             = "order_trailing";
    public static final String FRAGMENT_SMART_ORDER                = "smart_order";
    public static final String FRAGMENT_SMART_ORDER_HEADER         = "smart_order_header";
    public static final String SMARTORDER_ACCCEPTANCE              = "smart_order_acceptance";


    /**
     * The two top-level money management tags contain spaces and capitals, while every sub-part
     * tag below is lowercase with underscores and starts with money_management_.
     */
    public static final String FRAGMENT_MONEY_MANAGEMENT           = "Money Management";
    public static final String FRAGMENT_MONEY_MANAGEMENT_MENU      = "Money Management Menu";
    public static final String FRAGMENT_MONEY_MANAGEMENT_HEADER    = "money_management_header";
    public static final String FRAGMENT_MONEY_MANAGEMENT_HISTORY   = "money_management_history";

    public static final String FRAGMENT_MONEY_MANAGEMENT_DEPOSIT    = "money_management_deposit";
    public static final String FRAGMENT_MONEY_MANAGEMENT_DEPOSIT_CASH = "money_management_deposit_cash";
    /**
     * Like the transfer, withdraw and deduction history tags, this value contains header_history,
     * which the field name leaves out.
     */
    public static final String FRAGMENT_MONEY_MANAGEMENT_DEPOSIT_HISTORY = "money_management_deposit_header_history";
    public static final String FRAGMENT_MONEY_MANAGEMENT_DEPOSIT_CHEQUE = "money_management_deposit_cheque";
    public static final String FRAGMENT_MONEY_MANAGEMENT_TRANSFER   = "money_management_transfer";
    public static final String FRAGMENT_MONEY_MANAGEMENT_TRANSFER_HISTORY = "money_management_transfer_header_history";
    public static final String FRAGMENT_MONEY_MANAGEMENT_WITHDRAW   = "money_management_withdraw";
    public static final String FRAGMENT_MONEY_MANAGEMENT_WITHDRAW_HISTORY = "money_management_withdraw_header_history";


    public static final String FRAGMENT_MONEY_MANAGEMENT_DEDUCTION  = "money_management_deduction";
    public static final String FRAGMENT_MONEY_MANAGEMENT_DEDUCTION_SETTLE = "money_management_deduction_settle";
    public static final String FRAGMENT_MONEY_MANAGEMENT_DEDUCTION_DUTY = "money_management_deduction_duty";
    public static final String FRAGMENT_MONEY_MANAGEMENT_DEDUCTION_TRANSFER = "money_management_deduction_transfer";
    public static final String FRAGMENT_MONEY_MANAGEMENT_DEDUCTION_TRANSFER_FEE = "money_management_deduction_transfer_fee";
    public static final String FRAGMENT_MONEY_MANAGEMENT_DEDUCTION_IPO = "money_management_deduction_ipo";
    public static final String FRAGMENT_MONEY_MANAGEMENT_DEDUCTION_WITHDRAW = "money_management_deduction_withdraw";
    public static final String FRAGMENT_MONEY_MANAGEMENT_DEDUCTION_RIGHT = "money_management_deduction_right";
    public static final String FRAGMENT_MONEY_MANAGEMENT_DEDUCTION_OTHER = "money_management_deduction_other";
    public static final String FRAGMENT_MONEY_MANAGEMENT_DEDUCTION_HISTORY = "money_management_deduction_header_history";

    /**
     * The field names spell SECTRITY, but the stored values spell security, and matching uses the
     * values.
     */
    public static final String FRAGMENT_MONEY_MANAGEMENT_SECTRITY_TRANSFER = "money_management_security_transfer";
    public static final String FRAGMENT_MONEY_MANAGEMENT_SECTRITY_TRANSFER_HISTORY = "money_management_security_transfer_history";

    public static final String FRAGMENT_MONEY_MANAGEMENT_TRANSACTION  = "money_management_transaction";
    public static final String FRAGMENT_MONEY_MANAGEMENT_TRANSACTION_HISTORY = "money_management_transaction_history";



    public static final String FRAGMENT_NEWS                        = "News";
    public static final String FRAGMENT_NEWS_HEADER                 = "news_header";

    public static final String FRAGMENT_INBOX                       = "Inbox";
    public static final String FRAGMENT_INBOX_HEADER                = "Inbox_header";

    public static final String FRAGMENT_INBOX_SETTING               = "Inbox_setting";
    public static final String FRAGMENT_INBOX_SETTING_HEADER        = "Inbox_setting_header";



    public static final String FRAGMENT_RESEARCH                    = "Research";
    public static final String FRAGMENT_RESEARCH_SUB_HEADER         = "research_sub_header";
    public static final String FRAGMENT_RESEARCH_SUB_LIST           = "research_sub_list";
    public static final String FRAGMENT_RESEARCH_QUOTE_SEARCH_LIST  = "research_quote_search_list";
    public static final String FRAGMENT_RESEARCH_BACK_TO_RESEARCH   = "research_back_to_research";
    public static final String FRAGMENT_RESEARCH_NO_BACK_TO_RESEARCH= "research_no_back_to_research";



    /**
     * These fields use the FRAGMMENT prefix. Their values are ordinary lowercase tags, and the
     * announcement value is spelled announcment, so hand-written keys must copy that text.
     */
    public static final String FRAGMMENT_SETTLEMENT                 = "settlement";
    public static final String FRAGMMENT_SETTLEMENT_DETAIL          = "settlement_detail";
    public static final String FRAGMMENT_SETTLEMENT_DETAIL_HEADER   = "settlement_detail_header";
    public static final String FRAGMMENT_SETTLEMENT_SUMMARY         = "settlement_summary";
    public static final String FRAGMMENT_ANNOUNCEMENT               = "announcment";

    /**
     * These two repeat the values of FRAGMENT_ODD_LOT and FRAGMENT_ODD_LOT_HEADER, so looking up
     * either name finds the same tag.
     */
    public static final String FRAGMMENT_ODD_LOT                    = "odd_lot";
    public static final String FRAGMMENT_ODD_LOT_HEADER             = "odd_lot_header";


    /**
     * The stored text is setting_setting, not setting_header, so this tag does not follow the
     * pattern of the other header tags.
     */
    public static final String FRAGMENT_SETTING_HEADER              = "setting_setting";
    public static final String FRAGMENT_SETTING_DEFAULT_PAGE_HEADER = "setting_default_page_header";
    public static final String FRAGMENT_SETTING_MENU                = "setting_menu";
    public static final String FRAGMENT_SETTING_DEFAULT_PAGE        = "setting_default_page";
    public static final String FRAGMENT_SETTING_INFO_PAGE           = "setting_info_page";
    public static final String FRAGMENT_CONTACT_US_SETTING          = "contact_us_setting";
    public static final String FRAGMENT_CONTACT_US_SETTING_HEADER   = "contact_us_setting_header";

    public static final String FRAGMENT_PHILLIP_HEADER              = "head";
    public static final String FRAGMENT_PHILLIP_MENU                = "menu";
    /**
     * Static but not final, so unlike the two fields above it is not a compile-time constant.
     * Readers get its current value at runtime, any code may reassign it, and it cannot be used as
     * a switch case label.
     */
    public static String FRAGMENT_PHILLIP_ON_MAP                    = "phillip_on_map";



    /**
     * Every SBP fragment tag here is static but not final, so each can be changed at runtime and
     * none can serve as a switch case label over strings.
     */
    public static String FRAGMENT_SBP                               = "sbp";
    public static String FRAGMENT_SBP_OPEN_ACCOUNT                  = "sbp_open_account";
    public static String FRAGMENT_SBP_PORT                          = "sbp_port";
    public static String FRAGMENT_SBP_SHOW_PORT                     = "sbp_show_port";
    public static String FRAGMENT_SBP_SHOW_PLAN                     = "sbp_show_plan";
    public static String FRAGMENT_SBP_ADD_EDIT_PLAN                 = "sbp_add_edit_plan";
    public static String FRAGMENT_SBP_HEADER                        = "sbp_header";
    public static String FRAGMENT_SBP_CONFIRM_OPEN_ACCOUNT          = "sbp_confirm_open_account";


    /**
     * Also static and not final. FRAGMENT_UNOFFICIAL_FUNDSUPERMART holds the same text as
     * FUND_SUPERMART, so a text comparison cannot tell the two apart.
     */
    public static String FRAGMENT_UNOFFICIAL                        = "Unofficial Confirmation";
    public static String FRAGMENT_UNOFFICIAL_SET                    = "Unofficial Confirmation Set";
    public static String FRAGMENT_UNOFFICIAL_TFEX                   = "Unofficial Confirmation Tfex";
    public static String FRAGMENT_UNOFFICIAL_FUNDSUPERMART          = "Fund Supermart";
    public static String FRAGMENT_UNOFFICIAL_HEADER                 = "unofficial_header";
    public static String FRAGMENT_UNOFFICIAL_HEADER_DETAIL          = "unofficial_header_detail";
    public static String FRAGMENT_UNOFFICIAL_DETAIL                 = "unofficial_detail";


    // login logout //
    public static final String LOGIN_CLICK                         = "login_click";
    public static final String LOGOUT_CLICK                        = "logout_click";


    public static final String POEMS_ENV                           = "poems_env";


    /**
     * Each base path starts and ends with a slash, so a method name can be appended directly. For
     * example, EQUITY_API plus TicketGetIntradayChartData gives
     * /api/MarketEquity/TicketGetIntradayChartData.
     */
    public static final String DERIVATIVES_API                     = "/api/MarketDerivatives/";
    public static final String EQUITY_API                          = "/api/MarketEquity/";
    public static final String OTP_API                             = "/api/Account/";
    public static final String NOTIFICATION_API                    = "/api/Notification/";
    public static final String SBP_API                             = "/api/SBP/";

    /**
     * Unlike the base paths above, this path has no trailing slash, so anything appended to it
     * must supply its own separator.
     */
    public static final String SIGNALR                             = "/signalr";

    // ----- START API Intraday and Daily Chart

    public static final String EQUITY_API_TICKETGETINTRADAYCHARTDATA = "/api/MarketEquity/TicketGetIntradayChartData";

    /**
     * Written out in full rather than built from DERIVATIVES_API, so a change to that base path
     * does not reach this one. Note the plural Derivatives in the path and the singular in the
     * field name.
     */
    public static final String DERIVATIVE_API_TICKETGETINTRADAYCHARTDATA    = "/api/MarketDerivatives/TicketGetIntradayChartData";

    /**
     * This path goes under /api/Order/ rather than EQUITY_API, even though the field is named as
     * an equity path, so it does not share the MarketEquity prefix with its neighbour.
     */
    public static final String EQUITY_API_TICKETGETPOSITION          = "/api/Order/TicketGetPosition";
    public static final String EQUITY_API_TICKETGETTRADEBYPRICE      = "/api/MarketEquity/TicketGetTradeByPrice";

    /**
     * The position path uses /api/OrderDerivative/, while the trade-by-price path below uses the
     * same /api/MarketDerivatives/ base as DERIVATIVES_API.
     */
    public static final String DERIVATIVE_API_TICKETGETPOSITION      = "/api/OrderDerivative/TicketGetPosition";
    public static final String DERIVATIVE_API_TICKETGETTRADEBYPRICE  = "/api/MarketDerivatives/TicketGetTradeByPrice";


    /**
     * SBP service names are bare words with no slash. SBP_NEW_REGIS_PLAN and SBP_NEW_PLAN differ
     * only by the _before suffix, so picking the wrong one sends a different service name.
     */
    public static final String SBP_NEW_REGIS_PLAN                  = "InsertSBPPlan_before";
    public static final String SBP_NEW_PLAN                        = "InsertSBPPlan";

    public static final String SBP_DELETE_PLAN                     = "DeleteSBPPlan";
    public static final String SBP_UPDATE_PLAN                     = "UpdateSBPPlan";
    public static final String SBP_PAUSE_PLAN                      = "SuspendSBPPlan";
    public static final String SBP_RESUME_PLAN                     = "UnSuspendSBPPlan";
    public static final String SBP_CANCEL_REQUEST_PLAN             = "CancelSBPPlan";
    public static final String SBP_OPEN_VALIDATE                   = "SBPOpenValidate";

    public static final String SBP_GET_INFO                        = "GetDefaultContent";
    public static final String SBP_GET_PACKET_LIST                 = "GetSBPPackageListService";
    public static final String GET_SBP_STOCK_LIST_SERVICE          = "GetSBPStockListService";
    /**
     * The suffix here is _Before with a capital B, while SBP_NEW_REGIS_PLAN uses a lowercase
     * _before. Case-sensitive matching treats them as different, so neither suffix can be assumed
     * from the other.
     */
    public static final String GET_SBP_PLAN_BY_ACCOUNT_BEFORE      = "GetSBPPlanByAccountService_Before";
    public static final String GET_SBP_PLAN_BY_ACCOUNT             = "GetSBPPlanByAccountService";
    public static final String GET_SBP_NEW_REGIS_PLAN              = "GetSBPNewRegisPlanService";

    public static final String SBP_GET_EDOC_SETTING                = "GetEDocSetting";


    /**
     * Has the same value as TOP_ROWS and WATCHLIST_ROW but is a separate literal, so each limit
     * changes on its own.
     */
    public static final int SBP_SELECT_LIMIT                       = 20;
    public static final String PUSH_NOTIFICATION_GROUP             = "Phillip";


    /**
     * The value is spelled OTPValidate even though the field name reads VALIDDATE, and matching
     * uses the value.
     */
    public static final String OTP_SEND                            = "OTPSend";
    public static final String OTP_VALIDDATE                       = "OTPValidate";

    /**
     * Three distinct keys. NOTIFICATION_COUNT and NOTIFICATION_INBOX_COUNT differ only by INBOX,
     * so a prefix check on NOTIFICATION_ matches both.
     */
    public static final String NOTIFICATION                        = "NOTIFICATION";
    public static final String NOTIFICATION_COUNT                  = "NOTIFICATION_COUNT";
    public static final String NOTIFICATION_INBOX_COUNT            = "NOTIFICATION_INBOX_COUNT";

    public static final String NEWS_POPUP_ID                        = "news_popup_id";


    /**
     * Keys for the active account. ACTIVE_CUSTCODE stores ActiveCodeCode rather than a name
     * derived from CUSTCODE, so stored data is found only through this exact text.
     */
    public static final String ACTIVE_ACCOUNT_TYPE                 = "ActiveAccountType";
    public static final String ACTIVE_ACCOUNT                      = "ActiveAccount";
    public static final String ACTIVE_SBP_ACCOUNT                  = "ActiveSBPAccount";
    public static final String ACTIVE_CUSTCODE                     = "ActiveCodeCode";
    public static final String ACCOUNT_TYPE_STRING                 = "AcctTypeString";
    public static final String ACCOUNT_TYPE_NUMBER                 = "AcctTypeNumber";

    public static final String USER_ID                             = "UserId";
    public static final String DEVICE_ID                           = "DeviceId";

    /**
     * These are only key names, and each value is distinct. Every one except FINGER_PRINT extends
     * the FingerPrint prefix, so a prefix match on FingerPrint covers all four.
     */
    public static final String FINGER_PRINT                          = "FingerPrint";
    public static final String FINGER_PRINT_USERNAME                = "FingerPrintUsername";
    public static final String FINGER_PRINT_TOKEN_ID                = "FingerPrintTokenID";
    public static final String FINGER_PRINT_PASSWORD                = "FingerPrintPassword";
    public static final String ALWAYS_ON                           = "AlwaysOn";
    public static final String SAVE_TRADING_PASSWORD               = "SaveTradingPassword";
    public static final String RUN_APP_LAST_DATE                   = "RunAppLastDate";
    public static final String URL_SCHEME                          = "url_scheme";
    /**
     * Popup identifiers use uppercase text with underscores, and the text need not match the field
     * name: POPUP_ACCOUNT stores ACCOUNT_SELECT.
     */
    public static final String POPUP_ACCOUNT                       = "ACCOUNT_SELECT";
    public static final String POPUP_PAUSE_SBP                     = "PAUSE_SBP";
    public static final String POPUP_INVEST_DATE                   = "INVEST_DATE";
    public static final String MM_ACCOUNT_STRING                   = "mm_account_string";
    public static final String CONFIRM_ORDER                       = "ConfirmOrder";
    public static final String DEFAULT_PAGE                        = "DefaultPage";
    public static final String CURRENT_TAB                         = "default_page_with_tab";
    public static final String WIDGET_MARKET_INFO                  = "WidgetMarketStockInfo";
    public static final String TFEX_WIDGET_MARKET_INFO             = "TfexWidgetMarketStockInfo";
    public static final String WIDGET_TIMER                        = "widget_timer";
    public static final String PIN_WIDGET                          = "pin_widget";
    /**
     * Equals TFEX_TIMER, so a timer registered under one name is found under the other.
     * EQUITY_TIMER is the only distinct timer key in this pair.
     */
    public static final String DERIVATIVE_TIMER                    = "TFEXCallTimer";
    public static final String EQUITY_TIMER                        = "SETCallTimer";
    /**
     * The lowercase keys here and the menu labels two lines below are different strings, so a key
     * cannot be matched against a label. Cond. Order includes a period and a space.
     */
    public static final String CONDITION_ORDER                     = "condition_order";
    public static final String TRAILING_ORDER                      = "trailing_order";
    public static final String CONDITION_ORDER_MENU                = "Cond. Order";
    public static final String TRAILING_ORDER_MENU                 = "Trailing Stop";
    /**
     * Static but not final, so it can be reassigned at runtime. In Java date pattern letters, MM
     * is the month and mm would be minutes, so the text gives a two-digit day, a two-digit month
     * and a four-digit year separated by slashes.
     */
    public static String MM_DATE_FORMAT                            = "dd/MM/yyyy";
    public static final int POPUP_HEIGHT                           = 160;
    public static final int POPUP_FIX                              = 4;
    public static final String ACCEPT_TERM                         = "AcceptTerm";



    /**
     * These status codes are strings of digits, not ints, so they must be compared with equals or
     * parsed before any numeric comparison. The four values 10 to 13 are all distinct and are
     * declared out of numeric order.
     */
    public static final String END_SNAPSHOT                        = "11";
    public static final String ERROR                               = "12";
    public static final String SNAPSHOT                            = "10";
    public static final String UPDATE_BY_TIMER                     = "13";

    /**
     * These connection codes are strings, while the STATE_ values below are ints, so a string code
     * and an int state never compare equal without conversion. CONNECT_IS_CONNECTED holds the same
     * text as UPDATE, IS_DEMO and IS_STOCK.
     */
    public static final String CONNECT_DIS_CONNECTED               = "0";
    public static final String CONNECT_IS_CONNECTED                = "1";
    public static final String CONNECT_IS_ESTABLISHED              = "2";
    public static final String CONNECT_IS_BROKENED                 = "3";

    /**
     * The values are 0, 1, 2 and 4, so 3 is not assigned here. Code should test against these
     * names rather than assume a continuous range.
     */
    public static final int STATE_CONNECTING                       = 0;
    public static final int STATE_CONNECTED                        = 1;
    public static final int STATE_RECONNECT                        = 2;
    public static final int STATE_DISCONNECTED                     = 4;

    /**
     * Has the same int value as STATE_RECONNECT, so a switch cannot list both as separate case
     * labels.
     */
    public static final int SLS_STATE_DOWN                         = 2;


    /**
     * The seven condition sources run from 0 to 6 without gaps. Used as positions, they would need
     * a list of exactly seven entries in this order.
     */
    public static final int CONDITION_COND_BID                     = 0;
    public static final int CONDITION_COND_OFFER                   = 1;
    public static final int CONDITION_COND_LAST                    = 2;
    public static final int CONDITION_COND_HIGHT                   = 3;
    public static final int CONDITION_COND_LOW                     = 4;
    public static final int CONDITION_COND_AVG                     = 5;
    public static final int CONDITION_COND_INDEX                   = 6;

    /**
     * The four condition types run from 0 to 3. Each value also appears in other groups, such as
     * CONDITION_COND_BID, so an int alone does not show which group it belongs to.
     */
    public static final int CONDITION_TYPE_PRICE                   = 0;
    public static final int CONDITION_TYPE_PERCENTAGE              = 1;
    public static final int CONDITION_TYPE_PRIOR_PRICE             = 2;
    public static final int CONDITION_TYPE_PRIOR_PERCENTAGE        = 3;

    /**
     * Text forms for price and percent conditions. They are strings, so they cannot be compared
     * directly with the int CONDITION_TYPE_PRICE and CONDITION_TYPE_PERCENTAGE.
     */
    public static final String CONDITION_TYPE_PRICE_TYPE           = "price";
    public static final String CONDITION_TYPE_PERCENT_TYPE         = "percent";

    /**
     * Trailing order is 0 and condition order is 1, the reverse of the order in which the two
     * fields are declared.
     */
    public static final int CONDITION_ORDER_INDEX                  = 1;
    public static final int TRAILING_ORDER_INDEX                   = 0;

    /**
     * The spread and percentage pair (0, 1) and the last sale, best bid and offer trio (0, 1, 2)
     * reuse the same numbers. They are separate choices, and one switch cannot hold labels from
     * both sets because the values would duplicate.
     */
    public static final int CONDITION_TRIALING_SPREAD              = 0;
    public static final int CONDITION_TRIALING_PERCENTAGE          = 1;
    public static final int CONDITION_TRIALING_LASESALE            = 0;
    public static final int CONDITION_TRIALING_BESTBID             = 1;
    public static final int CONDITION_TRIALING_OFFER               = 2;

    /**
     * A symmetric range from -1000 to 1000, so the bounds mirror each other around zero.
     */
    public static final int MIN_PERCENT_PRICE                      = -1000;
    public static final int MAX_PERCENT_PRICE                      = 1000;

    public static final int CONDITION_ROW_NO                       = 3;


    /**
     * The stored text is cureent_price_bottom, so a key typed by hand must match that spelling and
     * not the field name.
     */
    public static final String CURRENT_PRICE_BOTTOM                = "cureent_price_bottom";


    /**
     * Single lowercase letters. String equals is case-sensitive, so uppercase W or P would not
     * match.
     */
    public static final String ORDER_WORKING                       = "w";
    public static final String ORDER_PROCESS                       = "p";
    public static final String ORDER_ALL                           = "";
    public static final String CHECK_KYC                           = "Check KYC Suitability exception";



    /**
     * Two distinct status keys. The SET and TFEX connection keys further down follow the same
     * *_CONNECTION_STATUS pattern, which gives four separate names.
     */
    public static final String INTERNET_CONNECTION_STATUS          = "INTERNET_CONNECTION_STATUS";
    public static final String NOTIFICATION_CONNECTION_STATUS      = "NOTIFICATION_CONNECTION_STATUS";

    public static final String MARKETLIST_WIDGET                   = "marketlist_widget";

    /**
     * SIGNIN and POEMS_SIGNIN further down hold different text, differing in both letter case and
     * spelling, so the two are not interchangeable as display text or as keys.
     */
    public static final String SIGNIN                              = "POEMS signin...";
    public static final String VERIFY                              = "Verify...";
    public static final String SET_ACCOUNT_SETTING                 = "SetAccountSetting";
    public static final String GET_ACCOUNT_SETTING                 = "GetAccountSetting";
    public static final String GET_INBOX                           = "GetInboxMessage";


    /**
     * Service names written in PascalCase with no path. GET_WATCHLIST_LIST and GET_WATCHLIST_NAME
     * differ only in the final word.
     */
    public static final String GET_INSTRUMENT_LIST                 = "GetInstrumentList";
    public static final String GET_WATCHLIST_LIST                  = "GetWatchList";
    public static final String GET_WATCHLIST_NAME                  = "GetWatchListName";
    public static final String SET_WATCHLIST_LIST                  = "SetWatchList";
    public static final String POEMS_SIGNIN                        = "POEMS Sigin...";
    public static final String SET_CONNECTION_STATUS               = "SET_CONNECTION_STATUS";
    public static final String TFEX_CONNECTION_STATUS              = "TFEX_CONNECTION_STATUS";
    /**
     * UPDATE and REMOVE are the strings 1 and 2. The 1 is the same text as CONNECT_IS_CONNECTED,
     * IS_DEMO and IS_STOCK, so a bare comparison against 1 cannot tell which of these codes it
     * came from.
     */
    public static final String UPDATE                              = "1";
    public static final String REMOVE                              = "2";

    /**
     * Fixed display strings, matched by equals wherever they serve as keys. INITIAL_PRICE_FEED and
     * INITIAL share the Initializing prefix but are not equal.
     */
    public static final String INITIAL_PRICE_FEED                  = "Initializing price feed...";
    public static final String INITIAL                             = "Initializing...";
    public static final String ASYNC_ERROR                         = "Request error";


    /**
     * Has the same value as none of the row limits and is independent of BLINK_TIME, so each
     * duration changes on its own.
     */
    public static final int DELAY_TIME                             = 1000;

    /**
     * MA_VERIFY stores AAA_Verify, which shares nothing with the MA prefix of its field name,
     * while MA_LOGIN stores its own name.
     */
    public static final String MA                                  = "MA";
    public static final String MA_VERIFY                           = "AAA_Verify";

    public static final String MA_LOGIN                            = "MA_LOGIN";


    /**
     * The value FA shares no letters with the field name FSM, so code has to use the field or the
     * exact text.
     */
    public static final String FSM                                 = "FA";
    public static final String FSM_LOGIN                           = "FSM_LOGIN";
    public static final String FSM_VERIFY                          = "FSM_Verify";
    /**
     * Holds the same text as FRAGMENT_UNOFFICIAL_FUNDSUPERMART.
     */
    public static final String FUND_SUPERMART                      = "Fund Supermart";

    /**
     * The two long keys differ only in their leading MAI or SET, so a comparison must check the
     * whole string.
     */
    public static final String MAI_COMMON                          = "MAI_STOCK_COMMON_STOCK_1_TRANSPARENT_ONLY";
    public static final String SET_COMMON                          = "SET_STOCK_COMMON_STOCK_1_TRANSPARENT_ONLY";

    /**
     * SET_INFO equals SET, and MAI_INFO equals MAI. The SET100, SETHD and SET50 names all start
     * with SET, so startsWith(SET_INFO) matches all four.
     */
    public static final String SET_INFO                            = "SET";
    public static final String SET100_INFO                         = "SET100";
    public static final String SETHD_INFO                          = "SETHD";
    public static final String SET50_INFO                          = "SET50";


    public static final String MAI_INFO                            = "MAI";
    /**
     * Each index key has a matching *_RESPONSE string built from the index name. For example,
     * SET50 gives SET50_INDEX_RESPONSE, and these texts are written out rather than concatenated.
     */
    public static final String SET_INDEX_RESPONSE                  = "SET_INDEX_RESPONSE";
    public static final String SET100_INDEX_RESPONSE               = "SET100_INDEX_RESPONSE";
    public static final String SETHD_INDEX_RESPONSE                = "SETHD_INDEX_RESPONSE";
    public static final String SET50_INDEX_RESPONSE                = "SET50_INDEX_RESPONSE";

    public static final String MAI_INDEX_RESPONSE                  = "MAI_INDEX_RESPONSE";
    public static final String PROCESS_REALTIME_RESPONSE           = "PROCESS_REALTIME_RESPONSE";

    public static final String BOTH                                = "BOTH";

    /**
     * IS_DEMO and IS_STOCK are the same string, 1, so a test against either one gives the same
     * result.
     */
    public static final String IS_DEMO                             = "1";
    public static final String IS_STOCK                            = "1";
    public static final String GET_SUMMARY                         = "GetSummary";


    /**
     * The stored text is default_one_time, which differs from the field name.
     */
    public static final String GET_DEFATLT_ONE_TIME                = "default_one_time";
    public static final String INITIALED                           = "initialed";
    public static final String GET_SYSTEM_INFO                     = "GetSystemInfo";


    /**
     * Three topics, each with a subscribe key and a notify key that differ only in their last
     * word, so the six keys are all distinct.
     */
    public static final String INBOX_POEMS_NEWS_SUBSCRIBE          = "inbox_poems_news_subscribe";
    public static final String INBOX_POEMS_NEWS_NOTIFY             = "inbox_poems_news_notify";
    public static final String INBOX_ORDER_STATUS_SUBSCRIBE        = "inbox_order_status_subscribe";
    public static final String INBOX_ORDER_STATUS_NOTIFY           = "inbox_order_status_notify";
    public static final String INBOX_MARKET_SUMMARY_SUBSCRIBE      = "inbox_market_summary_subscribe";
    public static final String INBOX_MARKET_SUMMARY_NOTIFY         = "inbox_market_summary_notify";

    /**
     * Last-ID and current-ID keys, each stored under its own name.
     */
    public static final String INBOX_POEMS_LAST_ID                 = "inbox_poems_last_id";
    public static final String INBOX_POEMS_CURRENT_ID              = "inbox_poems_current_id";
    /**
     * User-facing warning text, not a key.
     */
    public static final String INBOX_SETTING_NOTIFICATION_WARNING  = "Please allow feature Notification in your device's setting";

    /**
     * Labels with spaces and mixed case. FORGOT_PIN is lowercase while FORGOT_PASSWORD and
     * FORGOT_USER_ID are capitalised, so case-sensitive matching must copy each one exactly.
     */
    public static final String ADD_ACCOUNT_MODEL                   = "Add account";
    public static final String OPEN_ACCOUNT                        = "Open account";
    public static final String REGISTER                            = "Register";
    public static final String FORGOT_PASSWORD                     = "Forgot Password";
    public static final String FORGOT_PIN                          = "forgot pin";
    public static final String FORGOT_USER_ID                      = "Forgot User ID";
    public static final String USE_NEW_CER                         = "UseNewCer";
    public static final String LOGIN_PC                            = "Login pc";
    public static final String TWO_FA                              = "2Factors Authentication";
    public static final String HEADER_DIALOG_REGISTER_GAME         = "Join the challenge";

    public static final String MANAGE_DEVICE                       = "Manage device";
    public static final String ACTION_REQUIRED                     = "Action Required";

    /**
     * User-facing message texts, each distinct.
     */
    public static final String MSG_ALERT_TRADE_PERMITTED           = "This account is not permitted to trade via internet channel.";
    public static final String MSG_CHECK_ACC_TYPE                  = "Please check your account type";
    public static final String MSG_CHECK_NET_SIGNAL                = "Please check your internet signal";


    /**
     * Report periods run 0, 1, 2 in order from daily to monthly.
     */
    public static final int RESEARCH_DAILY                         = 0;
    public static final int RESEARCH_WEEKLY                        = 1;
    public static final int RESEARCH_MONTHLY                       = 2;


    public static final int CHART_DAILY_SET                        = 9;
    public static final int CHART_DAILY_TFEX                       = 15;

    /**
     * Written as the constant expression 30 * 3, which the compiler folds to 90. It does not refer
     * to CHART_ONE_MONTH, so changing that field leaves this one at 90.
     */
    public static final int CHART_THREE_MONTH                      = 30 * 3;
    public static final int CHART_ONE_MONTH                        = 30;
    /**
     * A plain literal, not derived from CHART_ONE_MONTH, so 365 stays 365 even if the month length
     * changes.
     */
    public static final int CHART_ONE_YEAR                         = 365;

    /**
     * Separate language keys for news and research, so each can be stored with its own value.
     */
    public static final String NEWS_LANGUAGE                       = "poems_news_language";
    public static final String RESEARCH_LANGUAGE                   = "poems_research_language";

    /**
     * TH and US variants for gold and silver, giving four distinct keys in the same
     * *_INDEX_RESPONSE form as the index keys above.
     */
    public static final String GOLD_TH_INDEX_RESPONSE              = "GOLD_TH_INDEX_RESPONSE";
    public static final String SILVER_TH_INDEX_RESPONSE            = "SILVER_TH_INDEX_RESPONSE";
    public static final String GOLD_US_INDEX_RESPONSE              = "GOLD_US_INDEX_RESPONSE";
    public static final String SILVER_US_INDEX_RESPONSE            = "SILVER_US_INDEX_RESPONSE";


    /**
     * In DecimalFormat pattern syntax, this groups thousands and always shows three decimals, so
     * 1234567.891 prints as 1,234,567.891. The two-decimal pattern gives 1,234,567.89.
     */
    public static final String PRICE_THREE_DIGIT                   = "#,##0.000";
    public static final String PRICE_TWO_DIGIT                     = "#,##0.00";
    /**
     * This pattern has no fraction digits, so a value is rounded to a whole number. With
     * DecimalFormat's default half-even rounding, 1234567.891 prints as 1,234,568.
     */
    public static final String VOLUME_TWO_DIGIT                    = "#,##0";
    /**
     * Same pattern as PRICE_TWO_DIGIT, but kept as a separate literal so the two can be changed
     * independently.
     */
    public static final String VALUE_TWO_DIGIT                     = "#,##0.00";


    /**
     * Key under which the choice to stop showing the news popup is stored, distinct from
     * NEWS_POPUP_ID.
     */
    public static final String DONT_SHOW_NEWS_POPUP_AGAIN          = "dont_show_news_popup_again";


    public static final String FRAGMENT_OTHER_HEADER               = "other_header";

    public static final String FRAGMENT_PROFILE_HEADER             = "profile_header";
    public static final String FRAGMENT_WHAT_NEW                   = "what_new";

    public static final String FRAGMENT_ACCOUNT_MANAGEMENT         = "account_management";

    public static final String FRAGMENT_BILL_PAYMENT               = "bill_payment";

    /**
     * Get and post variants of the profile tag, which differ only in their suffix.
     */
    public static final String FRAGMENT_PROFILE_GET                = "profile_get";
    public static final String FRAGMENT_PROFILE_POST               = "profile_post";

    /**
     * A plain int with no unit stated here, and independent of DELAY_TIME.
     */
    public static final int BLINK_TIME                             = 150;


    /**
     * Key name under which a Firebase messaging token is stored.
     */
    public static final String FIREBASE_TOKEN                      = "firebase_token";

    //--- for AAA --------------//
    public static final String A_2FA                               = "AAA_2FA";
    public static final String A_TOUCHID_2FA                       = "AAA_TOUCHID_2FA";


    /**
     * Market-data field codes are the letter R followed by a number, and matching is on the full
     * text. Codes are not declared in numeric order, and some numbers are not used.
     */
    public static final String FID_INSTRUMENT_ID                   = "R1";
    public static final String FID_INSTRUMENT_NAME                 = "R2";
    public static final String FID_MARKET_ID                       = "R3";
    public static final String FID_INSTRUMENT_OF_UNDERLYING        = "R4";
    public static final String FID_INDUSTRY                        = "R5";
    public static final String FID_INSTRUMENT_REF                  = "R6";
    public static final String FID_INSTRTMENT_TYPE                 = "R7";
    public static final String FID_FLAG                            = "R8";

    /**
     * R11 is declared before R10. Declaration order has no effect, because each field is looked up
     * by its value.
     */
    public static final String FID_BOARD_LOT                       = "R11";
    public static final String FID_PREVIOUS_SETTLE                 = "R10";
    public static final String FID_CLOSE_PRICE                     = "R12";
    public static final String FID_HIGH                            = "R13";
    public static final String FID_LOW                             = "R14";
    public static final String FID_LAST_PRICE                      = "R15";
    public static final String FID_LAST_VOLUME                     = "R16";
    public static final String FID_LAST_SIDE                       = "R17";
    public static final String FID_LAST_TIME                       = "R18";
    public static final String FID_AVERAGE                         = "R20";
    public static final String FID_CEILING                         = "R21";
    public static final String FID_FLOOR                           = "R22";
    public static final String FID_LAST_CHANGE                     = "R23";
    public static final String FID_LAST_PER_CHANGE                 = "R24";
    public static final String FID_TSFC_RATE                       = "R26";
    public static final String FID_MARGIN_RATE                     = "R27";
    /**
     * The value is only the bare letter R that begins every other field code, so it never equals
     * any of them, although a startsWith test on it would match them all.
     */
    public static final String FID_CLOSE_SETTLE                    = "R";

    /**
     * These codes are in the 200 to 500 range. Each is unique within this class, so none collides
     * with the lower bid, offer and open codes.
     */
    public static final String FID_LAST_CORE_UPDATE                = "R330";
    public static final String FID_DECIMAL_IN_PRICE                = "R206";
    public static final String FID_TICK_SIZE                       = "R205";
    public static final String FID_BASIS                           = "R209";
    public static final String FID_SUM_OR_NEW_MESSAGE              = "R501";
    public static final String FID_LASTEST_MESSAGE_ID              = "R502";
    public static final String FID_COUNT                           = "R500";

    /**
     * Bid price levels are consecutive, so level n is R followed by 29 plus n. For example, level
     * 3 gives R32.
     */
    public static final String FID_BID_1_PRICE                     = "R30";
    public static final String FID_BID_2_PRICE                     = "R31";
    public static final String FID_BID_3_PRICE                     = "R32";
    public static final String FID_BID_4_PRICE                     = "R33";
    public static final String FID_BID_5_PRICE                     = "R34";

    // bid price type
    public static final String FID_BID_PRICE_TPYE                  = "R303";

    /**
     * Bid volume levels follow the price codes, so level n is R followed by 34 plus n. For
     * example, level 3 gives R37.
     */
    public static final String FID_BID_1_VOLUME                    = "R35";
    public static final String FID_BID_2_VOLUME                    = "R36";
    public static final String FID_BID_3_VOLUME                    = "R37";
    public static final String FID_BID_4_VOLUME                    = "R38";
    public static final String FID_BID_5_VOLUME                    = "R39";


    /**
     * Offer price levels run from R40 to R44, so level n is R followed by 39 plus n. The
     * price-type code R308 is declared after them.
     */
    public static final String FID_OFFER_1_PRICE                   = "R40";
    public static final String FID_OFFER_2_PRICE                   = "R41";
    public static final String FID_OFFER_3_PRICE                   = "R42";
    public static final String FID_OFFER_4_PRICE                   = "R43";
    public static final String FID_OFFER_5_PRICE                   = "R44";
    // offer price type
    public static final String FID_OFFER_PRICE_TPYE                = "R308";

    /**
     * Offer volume levels run from R45 to R49, so level n is R followed by 44 plus n. For example,
     * level 5 gives R49.
     */
    public static final String FID_OFFER_1_VOLUME                  = "R45";
    public static final String FID_OFFER_2_VOLUME                  = "R46";
    public static final String FID_OFFER_3_VOLUME                  = "R47";
    public static final String FID_OFFER_4_VOLUME                  = "R48";
    public static final String FID_OFFER_5_VOLUME                  = "R49";


    /**
     * Projected opening and closing values come in price and volume pairs, with the volume one
     * number above its price: R50/R51, R52/R53 and R54/R55.
     */
    public static final String FID_PROJ_OPEN_1_PRICE               = "R50";
    public static final String FID_PROJ_OPEN_1_VOLUME              = "R51";

    public static final String FID_PROJ_OPEN_2_PRICE               = "R52";
    public static final String FID_PROJ_OPEN_2_VOLUME              = "R53";

    public static final String FID_PROJ_CLOSE_PRICE                = "R54";
    public static final String FID_PROJ_CLOSE_VOLUME               = "R55";

    /**
     * Opening values follow the same pairing, with price then volume: R56/R57 and R58/R59.
     */
    public static final String FID_OPEN_1_PRICE                    = "R56";
    public static final String FID_OPEN_1_VOLUME                   = "R57";

    public static final String FID_OPEN_2_PRICE                    = "R58";
    public static final String FID_OPEN_2_VOLUME                   = "R59";

    /**
     * The totals are R101 and R102, well above the R80 to R84 buy and sell totals declared next.
     */
    public static final String FID_TOTAL_VOLUME                    = "R101";
    public static final String FID_TOTAL_VALUE                     = "R102";

    /**
     * R82 is not used among these four buy and sell totals, so the value codes start at R83.
     */
    public static final String FID_TOTAL_VOLUME_BUY                = "R80";
    public static final String FID_TOTAL_VOLUME_SELL               = "R81";
    public static final String FID_TOTAL_VALUE_BUY                 = "R83";
    public static final String FID_TOTAL_VALUE_SELL                = "R84";
    public static final String FID_OPEN_INTEREST                   = "R217";

    /**
     * Derivative contract fields in the 200s, next to FID_TICK_SIZE R205 and FID_DECIMAL_IN_PRICE
     * R206 above.
     */
    public static final String FID_EXPIRY_DATE                     = "R203";
    public static final String FID_MULTIPLIER                      = "R204";

    public static final String FID_OPTION_TYPE                     = "R215";
    public static final String FID_UNDERLYING_PRICE                = "R216";

    public static final String FID_INTRINSIC_VAL                   = "R210";
    public static final String FID_BREAK_EVEN                      = "R211";

    public static final String FID_EFF_GEARING                     = "R213";
    public static final String FID_GEARING_RATIO                   = "R212";
    public static final String FID_DELTA                           = "R214";
    public static final String FID_IMPLIED_VOLUME                  = "R221";

    /**
     * The night-open pair uses R218 and R219, right after FID_OPEN_INTEREST R217.
     */
    public static final String FID_OPEN_NIGHT_PRICE                = "R218";
    public static final String FID_OPEN_NIGHT_VOLUME               = "R219";

    /**
     * R303 and R308, the bid and offer price-type codes above, fall inside this 300 block, and
     * FID_SWING takes R304.
     */
    public static final String FID_MARKET_STATUS                   = "R300";
    public static final String FID_MARKET_TYPE                     = "R301";
    public static final String FID_MARKET_SESSION                  = "R302";
    public static final String FID_SWING                           = "R304";


    // mapping FID
    public static final String FID_MARKET_INFO_TYPE                = "R404";
    /**
     * The market-info codes run from R401 to R406, with R404 declared before the others. Order
     * does not matter, because each is matched by value.
     */
    public static final String FID_MARKET_INFO_INSTRUMENT_ID       = "R401";
    public static final String FID_MARKET_INFO_ID                  = "R402";
    public static final String FID_MARKET_INFO_STATUS              = "R403";
    public static final String FID_MARKET_INFO_SESSION             = "R405";
    public static final String FID_MARKET_INFO_NAME                = "R406";


    /**
     * R305 to R307 sit between the bid price-type code R303 and the offer price-type code R308.
     */
    public static final String FID_BIG_LOT                         = "R305";
    public static final String FID_BIG_LOT_VAL                     = "R306";
    public static final String FID_BIG_LOT_DEAL                    = "R307";


    /**
     * R331 to R333 follow FID_LAST_CORE_UPDATE R330.
     */
    public static final String FID_STOCK_UP                        = "R331";
    public static final String FID_STOCK_DOWN                      = "R332";
    public static final String FID_STOCK_PAR                       = "R333";



    /**
     * TICKER_ALL_ROWS equals the sum 12 + 4 of the set and tfex row counts, but it is written as
     * the literal 16, so changing either count leaves it unchanged.
     */
    public static final int TICKER_SET_ROWS                        = 12;
    public static final int TICKER_TFEX_ROWS                       = 4;
    public static final int TICKER_ALL_ROWS                        = 16;

    public static final int SALE_BUY_TIME_ROWS                     = 13;

    /**
     * Static but not final, so unlike TOP_ROWS it can be changed at runtime, and readers see the
     * current value.
     */
    public static int WATCHLIST_ROW                                = 20;

    /**
     * The two hub names are static but not final, so both can be reassigned at runtime and are not
     * inlined into the classes that read them.
     */
    public  static String EquityHub                                = "MarketEquityHub";
    public  static String DerivativeHub                            = "MarketDerivativeHub";


    /**
     * Two distinct keys, one for equity and one for derivatives.
     */
    public static final String EQUITY_UPDATE_TIME                  = "EquityUpdateTime";
    public static final String DERIVATIVE_UPDATE_TIME              = "DerivativeUpdateTime";



    // REST API get and post //
    public static final String GET                                 = "GET";
    /**
     * HTTP method names are case-sensitive, so these uppercase values are the form a request uses.
     */
    public static final String POST                                = "POST";

    /**
     * FN_STOCK_GETDAILYPRICE and FN_STOCK_GETINTRADAYPRICE use an uppercase STOCK prefix, while
     * the derivatives name mixes case. Each name is matched exactly as written.
     */
    public static final String AT_XBKK                             = "@XBKK";
    public static final String FN_STOCK_GETDAILYPRICE              = "STOCK_GETDAILYPRICE";
    public static final String FN_DERIVATIVES_GETINTRADAYPRICE     = "Derivatives_GETINTRADAYPRICE";
    public static final String FN_STOCK_GETINTRADAYPRICE           = "STOCK_GETINTRADAYPRICE";

    /**
     * Declared as CharSequence rather than String, so it is not a compile-time constant and is not
     * inlined. Passing it where a String parameter is required needs toString().
     */
    public static final CharSequence INVALID_PIN                   = "Invalid PIN";

}
