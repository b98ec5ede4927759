// The plug-ins' JavaScript modules that cordova.js loads: none (the pages call cordova.exec with the feature names
// of res/xml/config.xml directly).
cordova.define('cordova/plugin_list', function (require, exports, module) {
    module.exports = [];
    module.exports.metadata = {};
});
